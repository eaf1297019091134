package com.renvivex.swstclient.module.base.serviceloader;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A service the app looks up through ARouter, by path or by interface; ARouter calls init once.
 */
public interface IServiceInterface extends IProvider {
}
