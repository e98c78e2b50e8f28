/*
 * Row model for the comment list, filled through setters from a WodpjData.ResultListBean instead
 * of by Gson. It holds the comment text, its pictures, score and time, the reviewer and merchant
 * faces, the reply text and time, and the comment id sent when replying. Because nothing is parsed
 * into it, a field stays null or 0.0 unless its setter is called.
 */
package com.priletor.android.business.data;

import java.util.List;

/**
 * 评价列表的一行, 由 WodpjData.ResultListBean 手工填入 (不从 JSON 解析)。
 */
public class ListBean {

    private String title;
    private List<WodpjData.ResultListBean.CommentPicListBean> imageUrls;
    private String content;
    private String name;
    private String face;
    private String userFace;
    /**
     * A fractional score such as 4.5 is kept as given.
     */
    private double score;
    private String perCapita;
    /**
     * Kept as the string passed in and not parsed into a date.
     */
    private String createTime;
    private String businessHours;
    private String merchantId;
    /** 评价 id, 回复时作为 TIANJIA 的 id 发送 */
    private String id;
    /**
     * replyContent and replyTime both stay null unless they are set.
     */
    private String replyContent;
    private String replyTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<WodpjData.ResultListBean.CommentPicListBean> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<WodpjData.ResultListBean.CommentPicListBean> imageUrls) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.imageUrls = imageUrls;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * perCapita, businessHours and merchantId have setters but no getters in this class.
     */
    public void setPerCapita(String perCapita) {
        this.perCapita = perCapita;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }
}
