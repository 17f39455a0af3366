/*
 * Gives one database session its own pair of DAOs. The constructor takes each DAO's config from
 * DaoMaster's map, clones it, gives it an identity scope of the requested type, and hands it to a
 * new DAO that is registered for its entity class. The getters return these same two DAO objects
 * for the whole life of the session.
 */
package com.jaldabex.xuetianxia.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.jaldabex.xuetianxia.beans.PriMsgBean;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;

import com.jaldabex.xuetianxia.gen.PriMsgBeanDao;
import com.jaldabex.xuetianxia.gen.SingleChatHistoryDao;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 * In the form greenDAO 3.2.2's generator gives for this schema (written by hand here).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig priMsgBeanDaoConfig;
    private final DaoConfig singleChatHistoryDaoConfig;

    private final PriMsgBeanDao priMsgBeanDao;
    private final SingleChatHistoryDao singleChatHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity cache, so entities cached here
        // are not shared with other sessions made from the same DaoMaster. get returns null for a
        // DAO class that DaoMaster did not register, and the clone call would then fail.
        priMsgBeanDaoConfig = daoConfigMap.get(PriMsgBeanDao.class).clone();
        priMsgBeanDaoConfig.initIdentityScope(type);

        singleChatHistoryDaoConfig = daoConfigMap.get(SingleChatHistoryDao.class).clone();
        singleChatHistoryDaoConfig.initIdentityScope(type);

        priMsgBeanDao = new PriMsgBeanDao(priMsgBeanDaoConfig, this);
        singleChatHistoryDao = new SingleChatHistoryDao(singleChatHistoryDaoConfig, this);

        // Registering by entity class lets AbstractDaoSession's generic calls, such as
        // insert(entity) or load(class, key), find the right DAO.
        registerDao(PriMsgBean.class, priMsgBeanDao);
        registerDao(SingleChatHistory.class, singleChatHistoryDao);
    }

    /**
     * Empties both identity caches, so the next load reads rows from the database again instead of
     * returning objects already held in memory.
     */
    public void clear() {
        priMsgBeanDaoConfig.clearIdentityScope();
        singleChatHistoryDaoConfig.clearIdentityScope();
    }

    public PriMsgBeanDao getPriMsgBeanDao() {
        return priMsgBeanDao;
    }

    public SingleChatHistoryDao getSingleChatHistoryDao() {
        return singleChatHistoryDao;
    }

}
