package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.po.IndexIdInfo;

import java.util.Set;

/**
 * Extends IndexManager with the queue-side operations. The index(...) overloads only enqueue work.
 * addToIndex and deleteFromIndex sort a document or an id into the insert or delete list of one
 * index library. In IndexManagerImpl the add, update and delete methods inherited from
 * IndexManager hand on to the index(...) queue methods of the real manager.
 */
public interface IndexInnerManager extends IndexManager {
    /**
     * 添加索引,使用队列型缓冲
     *
     * @param indexIdInfo
     *            实体对象数值
     * @throws IndexException
     */
    public void index(IndexIdInfo indexIdInfo) throws IndexException;

    /**
     * 添加索引,使用队列型缓冲
     *
     * @param indexId
     *            实体对象数值
     * @param appType
     *            模块类型
     * @param indexType
     *            此处为MT_ADD(1),MT_DEL(2) MT_UPDATE(3);
     * @throws IndexException
     */
    public void index(Long indexId, Integer appType, Integer indexType) throws IndexException;

    /**
     * 添加索引,使用队列型缓冲
     *
     * @param indexInfo
     *            索引的Value Object
     * @throws IndexException
     */
    public void index(IndexInfo indexInfo) throws IndexException;

    /**
     * 将索引文档分拣到对应索引库的待插入列表
     *
     * @param indexInfo
     *            索引的Value Object
     * @throws IndexException
     */
    public void addToIndex(IndexInfo indexInfo) throws IndexException;

    /**
     * 将索引分拣到对应索引库的待删除列表
     *
     * @param entityId
     *            Long实体的ID
     * @param appType
     *            应用类别
     * @throws IndexException
     */
    public void deleteFromIndex(Long entityId, Integer appType)
            throws IndexException;

    /**
     * 由系统管理员设置全文检索参数；
     *
     * @param a8Ip
     * @param indexParseTimeSlice
     * @param indexPort
     * @param indexServiceName
     */
    public void setA8Info(String a8Ip, String indexParseTimeSlice, String indexPort,
                          String indexServiceName);

    /**
     *
     * 由全文检索系统设置真实索引引擎实例
     *
     * @param manager
     */
    public void setRealManager(IndexInnerManager manager);

    /**
     * 全文检索系统的唯一标识
     *
     * @return String
     */
    public String getIndexSystemName();

    /**
     * 返回全文索引待删除的id集合
     *
     * @return Set<Long>
     */
    public Set<Long> getIndexDeleteList();

    /**
     * 返回全文索引待插入的id集合
     *
     * @return Set<Long>
     */
    public Set<Long> getIndexInsertList();

    /**
     * 返回全文索引待处理队列大小
     *
     * @return Integer
     */
    public Integer getIndexInfoQueueSize();

    /**
     * 返回可以插入全文索引的Doc大小
     *
     * @return
     */
    public Integer getIndexDocQueueSize();

    /**
     * 重新生成数据库中所有未建索引的记录；
     */
    public void resumeDBIndexInfo() throws IndexException;

}
