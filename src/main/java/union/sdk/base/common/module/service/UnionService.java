package union.sdk.base.common.module.service;

/** Marks the login module's service. */
public interface UnionService {
}
