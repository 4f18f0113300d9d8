/*
 * Builds one greenDAO session over an open SQLiteDatabase, with its own DAO for each of eight
 * entity classes. The constructor clones each shared DaoConfig from the supplied map and sets up
 * that copy's identity scope. It then builds the DAO on the copy and registers it under its entity
 * class, so the inherited generic methods of AbstractDaoSession can find it. clear() works on
 * those same per-session configs, and the getters hand out the DAOs built once in the constructor.
 */
package com.teldara;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds and registers the DAOs of all local tables.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs. clear() reaches each identity scope through these, so
     * they must stay the same objects the DAOs were built with.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig groupTableDaoConfig;
    private final DaoConfig userTableDaoConfig;
    private final DaoConfig userInfoTableDaoConfig;
    private final DaoConfig group_UserDaoConfig;
    private final DaoConfig myMessageTableDaoConfig;
    private final DaoConfig messageTableDaoConfig;
    private final DaoConfig dynamicTableDaoConfig;

    private final AccountDao accountDao;
    private final groupTableDao groupTableDao;
    private final userTableDao userTableDao;
    private final userInfoTableDao userInfoTableDao;
    private final group_UserDao group_UserDao;
    private final myMessageTableDao myMessageTableDao;
    private final messageTableDao messageTableDao;
    private final dynamicTableDao dynamicTableDao;

    /**
     * The map must hold an entry for every one of the eight DAO classes named below. A missing key
     * makes get return null, and the clone call on it fails.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope on this session's copy, so two sessions
        // made from the same map do not share cached entities.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        groupTableDaoConfig = daoConfigMap.get(groupTableDao.class).clone();
        groupTableDaoConfig.initIdentityScope(type);

        userTableDaoConfig = daoConfigMap.get(userTableDao.class).clone();
        userTableDaoConfig.initIdentityScope(type);

        userInfoTableDaoConfig = daoConfigMap.get(userInfoTableDao.class).clone();
        userInfoTableDaoConfig.initIdentityScope(type);

        group_UserDaoConfig = daoConfigMap.get(group_UserDao.class).clone();
        group_UserDaoConfig.initIdentityScope(type);

        myMessageTableDaoConfig = daoConfigMap.get(myMessageTableDao.class).clone();
        myMessageTableDaoConfig.initIdentityScope(type);

        messageTableDaoConfig = daoConfigMap.get(messageTableDao.class).clone();
        messageTableDaoConfig.initIdentityScope(type);

        dynamicTableDaoConfig = daoConfigMap.get(dynamicTableDao.class).clone();
        dynamicTableDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since each DAO takes its config at
        // construction; passing this ties each DAO to this session.
        accountDao = new AccountDao(accountDaoConfig, this);
        groupTableDao = new groupTableDao(groupTableDaoConfig, this);
        userTableDao = new userTableDao(userTableDaoConfig, this);
        userInfoTableDao = new userInfoTableDao(userInfoTableDaoConfig, this);
        group_UserDao = new group_UserDao(group_UserDaoConfig, this);
        myMessageTableDao = new myMessageTableDao(myMessageTableDaoConfig, this);
        messageTableDao = new messageTableDao(messageTableDaoConfig, this);
        dynamicTableDao = new dynamicTableDao(dynamicTableDaoConfig, this);

        // Registration keys each DAO by entity class. A session-level call given a messageTable
        // object is routed to messageTableDao, not to myMessageTableDao, even though both classes
        // have the same fields.
        registerDao(Account.class, accountDao);
        registerDao(groupTable.class, groupTableDao);
        registerDao(userTable.class, userTableDao);
        registerDao(userInfoTable.class, userInfoTableDao);
        registerDao(group_User.class, group_UserDao);
        registerDao(myMessageTable.class, myMessageTableDao);
        registerDao(messageTable.class, messageTableDao);
        registerDao(dynamicTable.class, dynamicTableDao);
    }
    
    /**
     * Empties the cached entities of every table in this session, so later loads read rows from
     * the database again instead of returning objects loaded earlier. It does not change the
     * database itself.
     */
    public void clear() {
        accountDaoConfig.getIdentityScope().clear();
        groupTableDaoConfig.getIdentityScope().clear();
        userTableDaoConfig.getIdentityScope().clear();
        userInfoTableDaoConfig.getIdentityScope().clear();
        group_UserDaoConfig.getIdentityScope().clear();
        myMessageTableDaoConfig.getIdentityScope().clear();
        messageTableDaoConfig.getIdentityScope().clear();
        dynamicTableDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO created in the constructor for the life of the session.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public groupTableDao getGroupTableDao() {
        return groupTableDao;
    }

    public userTableDao getUserTableDao() {
        return userTableDao;
    }

    public userInfoTableDao getUserInfoTableDao() {
        return userInfoTableDao;
    }

    public group_UserDao getGroup_UserDao() {
        return group_UserDao;
    }

    public myMessageTableDao getMyMessageTableDao() {
        return myMessageTableDao;
    }

    public messageTableDao getMessageTableDao() {
        return messageTableDao;
    }

    public dynamicTableDao getDynamicTableDao() {
        return dynamicTableDao;
    }

}
