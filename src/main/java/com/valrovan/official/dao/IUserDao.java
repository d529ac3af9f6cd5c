/*
 * Storage of login records keyed by account: saving, looking up, listing, deleting, and picking
 * the auto-login user.
 */
package com.valrovan.official.dao;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 登录记录存取
 */
public interface IUserDao {

    /** 按账号保存或更新 */
    void saveOrUpdateUser(UserBean user);

    /** 最近一次登录且带 login_token 的用户，没有则为 null */
    UserBean getAutoLoginUser();

    /**
     * Every stored record.
     */
    List<UserBean> findUserInfos();

    /** 没有则为 null */
    UserBean getUserByUserName(String account);

    /**
     * True when at least one record was deleted.
     */
    boolean delUserByUserName(String account);
}
