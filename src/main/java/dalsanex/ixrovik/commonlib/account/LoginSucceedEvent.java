package dalsanex.ixrovik.commonlib.account;

/**
 * 登录成功事件，AccountManager 保存登录用户后发出；同时是一次 AccountEvent
 */
public class LoginSucceedEvent extends AccountEvent {
}
