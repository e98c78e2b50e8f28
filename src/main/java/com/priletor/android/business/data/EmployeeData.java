/*
 * Gson target for the staff list. Rows are filled by field name, and EmployeeAdapter shows the
 * name and mobile from each.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 员工列表 (YGLB) 的返回: 每行一个员工的 id、姓名、手机号和角色。
 */
public class EmployeeData {

    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private String id;
        private String name;
        private String mobile;
        /** 3 店长, 2 店员 */
        private int role;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public int getRole() {
            return role;
        }
    }
}
