package com.baidu.navi.model;

/** One message from the news server: status 12 unread, 11 processed. */
public class NewsItem {
    public int mid;
    public int type;
    public int status;
    public String uid;
    public String message;
    public String messageDetail;
    public String beginTime;
    public String endTime;
    public String time;
    public String phone;
    public String randomCode;
    public String deadline;
}
