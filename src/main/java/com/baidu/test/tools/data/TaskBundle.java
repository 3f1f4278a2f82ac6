package com.baidu.test.tools.data;

import java.util.ArrayList;

/**
 * A bundle of road-test tasks sharing one deadline.
 */
public class TaskBundle extends BaseTaskInfo {
    private static final long serialVersionUID = 1L;

    public String mID;
    public String mDesc;
    public String mDeadline;
    public ArrayList<FixedTask> mTasks = new ArrayList<FixedTask>();
}
