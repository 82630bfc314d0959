/*
 * Stand-in for Huawei's update SDK (com.huawei.updatesdk): the update description that a check
 * puts in its result intent (extra "updatesdk_update_info"). The stand-in update client reports no
 * update, so none is ever made.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
