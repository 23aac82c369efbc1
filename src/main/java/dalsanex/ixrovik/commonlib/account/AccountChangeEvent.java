package dalsanex.ixrovik.commonlib.account;

/**
 * 账户绑定后登录成功的事件；同时是一次 AccountEvent
 */
public class AccountChangeEvent extends AccountEvent {
}
