/*
 * Holds the shared key strings that name system configuration entries, plus a few fixed values
 * (enable/disable, true/false, no/middle/high) to compare stored values against. It has no methods
 * or state. Because it is an interface, every field is a compile-time constant that callers can
 * reference or inherit, so code that reads and writes the same setting uses one spelling of its
 * key.
 */
package com.rentedex.v3x.config;

/**
 * 配置属性的关键字.
 *
 */
public interface IConfigPublicKey {
    //公文开关及参数key
    /**
     * 公文开关
     */
    static final public String EDOC_SWITCH_KEY = "v3x_edoc_switch";

    /**
     * 公文归档开关
     */
    static final public String EDOC_CREATE_KEY = "v3x_edoc_create_acc";
    /**
     * 发文自动归档
     */
    static final public String EDOC_CREATE_ITEM_KEY_SEND = "v3x_edoc_create_acc_send";

    /**
     * 收文自动归档
     */
    static final public String EDOC_CREATE_ITEM_KEY_REC = "v3x_edoc_create_acc_rec";

    /**
     * 签报是否归档
     */
    static final public String EDOC_CREATE_ITEM_KEY_SIGN = "v3x_edoc_create_acc_sign";

    /**
     * 收文分发时是否归档
     */
    static final public String EDOC_CREATE_ITEM_KEY_REC_DISTRIBUTE = "v3x_edoc_create_acc_rec_distribute";

    /**
     * 归档后是否可以修改
     */
    static final public String EDOC_CREATE_ITEM_KEY_ARCHIVE_MODIFY = "v3x_edoc_create_acc_archive_modify";

    //结束公文开关及参数key

    /**
     * 忘记密码认证码位数key
     */
    static final public String VERIFY_CODE = "verify_code";

    /**
     * 手机提示key
     */
    static final public String MSG_HINT = "SMS_hint";

    /**
     * 附件是否加密上传
     */
    static final public String ATTACH_ENCRYPT = "attach_encrypt";
    
    /**
     * 是否允许使用RSS阅读，可以被阅读的人员、部门或用户组
     */
    static final public String RSS_ENABLE = "rss_enable";
    
    /**
     * 是否允许使用名片夹功能
     */
    static final public String CARD_ENABLE = "card_enable";
    
    /**
     * 是否开启多单位功能
     */
    static final public String MUCHORG_ENABLE = "muchOrg_enable";

    /**
     * 现在系统旧的公文功能是否启用
     */
    static final public String EDOC_ENABLE = "edoc_enable";
    
    /**
     * 是否启用待办列表读/背景灰度显示功能
     */
    static final public String READ_STATE_ENABLE = "read_state_enable";
    
    /**
     * 是否启用紧急程度
     */
    static final public String LEVEL_STATE_ENABLE = "level_state_enable";
    
    /**
     * 密码有效期
     */
    static final public String PWD_EXPIRATION_TIME = "pwd_expiration_time";
    
    /**
     * 密码强度验证是否启用
     */
    static final public String PWD_STRENGTH_VALIDATION_ENABLE = "pwd_strength_validation_enable";
    
    /**
     * 用户最大登陆次数
     */
    static final public String USER_LOGIN_COUNT = "user_login_count";
    
    /**
     * 登陆账号输错N次后禁用一段时间
     */
    static final public String FORBIDDEN_LOGIN_TIME = "forbidden_login_time";
    
    /**
     * 系统编号是否需要填写
     */
    static final public String FORMNUMBER_ISNEED_FORMAT = "form_num_need_format";
    
    /**
     * 系统编号是否需要填写
     */
    static final public String FORMNUMBER_NEED_FORMAT = "true";
    /**
     * Pairs with FORMNUMBER_NEED_FORMAT. Both hold the literal text true or false, not booleans,
     * so a caller must compare them with string equality rather than parse them.
     */
    static final public String FORMNUMBER_NONEED_FORMAT = "false";
    
    /**
     * IP控制开关:enable=开启,disable=关闭
     */
    static final public String IP_CONTROL_ENABLE="ip_control_enable";
    /**
     * 开启:enable=开启,
     */
    static final public String ENABLE = "enable";
    /**
     * 关闭:disable=关闭
     */
    static final public String DISABLE="disable";
   
    /**
     * timesort=事务分类排序类型
     */
    static final public String TimeLable = "timesort";
    
    /**
     * 衡量标准：1.重要程度
     */
    
    static final public String NO = "no";
    
    /**
     * Second value of the same scale as NO, stored as a plain lower-case string.
     */
    static final public String MIDDLE = "middle";
    
    /**
     * Third value of that scale. A caller matching a stored value against NO, MIDDLE or HIGH must
     * use these exact strings, because they are case-sensitive.
     */
    static final public String HIGH = "high";
    
    /**
     * 是否允许修改/删除附件
     */
    static final public String Allow_Update_Attachment = "allowUpdateAttachment";
    
    /**
     * Key string used as given; the constant name and its value differ only in letter case and
     * separators.
     */
    static final public String LOG_Deadline_Login = "log_deadline_login";
    
    /**
     * Key string used as given, alongside LOG_Deadline_Login.
     */
    static final public String LOG_Deadline_App = "log_deadline_app";
    
    /**
     * Key string for a setting stored under this exact lower-case name.
     */
    static final public String BLOG_ENABLE = "blog_enable";
    
    //是否启用OFFICE格式转换
    static final public String OFFICE_TRANSFORM_ENABLE = "office_transform_enable";
    
}
