/*
 * Empty model implementing the contract's Model interface, with no state or behaviour.
 */
package com.lorrovex.insist.wxfacepay.ui.mvp.model;

import com.lorrovex.insist.wxfacepay.ui.mvp.contract.MainContract;

public class MainModel implements MainContract.Model {

}
