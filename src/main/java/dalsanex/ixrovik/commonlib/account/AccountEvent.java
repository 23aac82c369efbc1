package dalsanex.ixrovik.commonlib.account;

/**
 * 账户变化事件：登录、退出后发出
 */
public class AccountEvent {
}
