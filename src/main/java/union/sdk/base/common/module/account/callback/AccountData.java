package union.sdk.base.common.module.account.callback;

/** Marks a signed-in account's data. */
public interface AccountData {
}
