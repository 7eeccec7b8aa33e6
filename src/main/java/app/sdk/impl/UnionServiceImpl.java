/*
 * UnionService implementation marked @ServiceImpl that declares no members.
 */
package app.sdk.impl;

import com.razerdp.annotations.modules.ServiceImpl;

import union.sdk.base.common.module.service.UnionService;

@ServiceImpl
public class UnionServiceImpl implements UnionService {
}
