/*
 * A message object that carries an int operation flag, an optional list position and an arbitrary
 * payload. It is built by one of three constructors and read back through getters. When not
 * supplied, the position stays -1 and the payload stays null. Receivers compare getType against
 * the constants to decide how to treat the payload.
 */
package com.tang.project.message;

//数据变化带来的消息机制
public class DataOperatMessage {

    //todo 数据操作标志,这个标志慎用,避免一次性定义过大
    private int type = 0;
    /**
     * -1 means no position was given; only the three-argument constructor or the setter changes
     * it.
     */
    private int itemPosition = -1;
    public static final int DELETE = 1;//删除
    public static final int ADD = 2;//新增
    public static final int UPDATE = 3;//更新
    public static final int INSERT = 4;//插入
    public static final int SEARCH = 5;//搜索
    public static final int USER_STATE_UPDATE = 6;//用户状态变化
    public static final int SAVE_FINLISH = 11;//保存完成
    public static final int PAY_SUCCESS = 12;//支付成功
    public static final int SKIN_CHANGE_SUCCESS = 13;//皮肤变化成功
    public static final int BACK_TO_MONTH_CALENDAR = 14;//回到月历界面
    public static final int UPDATE_RECORD = 15;//记事更新
    public static final int UPDATE_RECORD_SETTING = 16;//记事设置更新
    public static final int UPDATE_CONSTELLATION = 17;//星座更新
    public static final int UPDATE_READ = 18;//拓展阅读更新
    public static final int DESTROY = 20;//页面销毁
    public static final int REDUCE_USE_TIMES = 24;//减少使用次数



    /**
     * Both STATIC_NUM and DYNAMIC_NUM equal 22, a value none of the operation flags above uses.
     */
    public static final int STATIC_NUM = 22;
    public static final int DYNAMIC_NUM = 22;
    /**
     * Public and also settable, so its contents can change after construction; receivers must cast
     * it to whatever type the flag implies.
     */
    public Object object;

    public DataOperatMessage(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public DataOperatMessage(int type, int itemPosition, Object object) {
        this.type = type;
        this.object = object;
        this.itemPosition = itemPosition;
    }

    /**
     * A flag-only message: the payload stays null and the position stays -1.
     */
    public DataOperatMessage(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
