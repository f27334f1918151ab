/*
 * Groups empty View, Presenter and Model interfaces that name the main screen's MVP roles.
 */
package com.lorrovex.insist.wxfacepay.ui.mvp.contract;

public interface MainContract {

    interface View{

    }

    interface Presenter{

    }

    interface Model{

    }
}
