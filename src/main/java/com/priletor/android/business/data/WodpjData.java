/*
 * Customer-review reply: getResultList yields one ResultListBean per review, each with its store
 * details, the reviewer, an optional picture list and the owner's reply. All values are stored
 * exactly as received, and this class does no parsing or checking. Lists and strings that the
 * reply omits come back as null, while the numeric score reads as 0.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 顾客评价 (LIST) 的返回。
 */
public class WodpjData {

    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private String merchantName;
        /** 评价图片 */
        private List<CommentPicListBean> commentPicList;
        private String content;
        private String userName;
        private String face;
        private String userFace;
        /**
         * A double, so fractional ratings are kept; a missing score reads as 0, not null.
         */
        private double score;
        /** 人均 */
        private String perCapita;
        /**
         * Times and hours stay as the received strings; any formatting or comparison is up to the
         * caller.
         */
        private String createTime;
        private String businessHours;
        private String merchantId;
        /** 评价 id */
        private String id;
        private String replyContent;
        private String replyTime;

        public String getMerchantName() {
            return merchantName;
        }

        /**
         * Null when the reply has no picture list; check before iterating.
         */
        public List<CommentPicListBean> getCommentPicList() {
            return commentPicList;
        }

        public String getContent() {
            return content;
        }

        public String getUserName() {
            return userName;
        }

        public String getFace() {
            return face;
        }

        public String getUserFace() {
            return userFace;
        }

        public double getScore() {
            return score;
        }

        public String getPerCapita() {
            return perCapita;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getId() {
            return id;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getReplyTime() {
            return replyTime;
        }

        /**
         * Same single-field shape as the banner bean in TransactionData, but a separate type, so
         * the two cannot be swapped.
         */
        public static class CommentPicListBean {
            /** 图片地址 */
            private String pic;

            public String getPic() {
                return pic;
            }
        }
    }
}
