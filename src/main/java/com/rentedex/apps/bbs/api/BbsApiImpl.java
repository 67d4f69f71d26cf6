/*
 * Exposes discussion boards and articles to other modules by delegating to the board, article and
 * organization managers. Each persistent V3xBbsBoard or V3xBbsArticle is converted into a
 * BbsBoardBO or BbsArticleBO through BbsUtil. The three managers arrive through setters and are
 * not null-checked, so each must be set before the methods that use it run. The two paged finders
 * build HQL with named parameters and pass it, together with the caller's FlipInfo, to
 * DBAgent.find.
 */
package com.rentedex.apps.bbs.api;

import com.rentedex.apps.bbs.bo.BbsArticleBO;
import com.rentedex.apps.bbs.bo.BbsBoardBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.util.BbsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 讨论接口 实现
 */
public class BbsApiImpl  extends AbstractBbsApi implements BbsApi {

    private BbsBoardManager bbsBoardManager;//bbs版块管理类

    private BbsArticleManager bbsArticleManager;//bbs帖子管理类

    private OrgManager orgManager;//组织机构管理类

    public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
        this.bbsBoardManager = bbsBoardManager;
    }

    public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
        this.bbsArticleManager = bbsArticleManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    //根据主键获取bbsBoardBO对象
    public BbsBoardBO getBbsBoard(Long id) throws BusinessException {
        //获取对应的bbsBoard对象
        V3xBbsBoard v3xBbsBoard = bbsBoardManager.getBoardById(id);
        // A missing board yields null rather than an exception, so callers must null-check the
        // result.
        if(v3xBbsBoard==null){
            return null;
        }
        //返回数据
        return BbsUtil.v3xBbsBoardPOToBO(v3xBbsBoard);
    }

    public List<BbsBoardBO> findAllCustomBbsBoards() throws BusinessException {
        //业务层接口
        List<V3xBbsBoard> v3xBbsBoards = bbsBoardManager.getAllCustomBoards();
        // The converted list keeps the manager's order one-to-one.
        List<BbsBoardBO> list = new ArrayList<BbsBoardBO>();
        //数据格式转换
        for(V3xBbsBoard v3xBbsBoard : v3xBbsBoards) {
            list.add(BbsUtil.v3xBbsBoardPOToBO(v3xBbsBoard));
        }
        //返回数据
        return list;
    }

    public List<BbsBoardBO> findGroupBbsBoards() throws BusinessException {
        //业务层接口
        List<V3xBbsBoard> v3xBbsBoards = bbsBoardManager.getAllGroupBbsBoard();
        List<BbsBoardBO> list = new ArrayList<BbsBoardBO>();
        //数据格式转换
        for(V3xBbsBoard v3xBbsBoard : v3xBbsBoards) {
            list.add(BbsUtil.v3xBbsBoardPOToBO(v3xBbsBoard));
        }
        //返回数据
        return list;
    }

    public List<BbsBoardBO> findAccountBbsBoards(Long accountId) throws BusinessException {
        //业务层接口
        List<V3xBbsBoard> v3xBbsBoards = bbsBoardManager.findAccountBbsBoards(accountId);
        List<BbsBoardBO> list = new ArrayList<BbsBoardBO>();
        //数据格式转换
        for (V3xBbsBoard v3xBbsBoard : v3xBbsBoards) {
            //排除集团
            if (v3xBbsBoard.getFlag().intValue() == 0) {
                // Only boards whose flag is 0 are kept; boards with any other flag, the group ones
                // per the comment above, are dropped, so the result can be shorter than the
                // manager's list.
                list.add(BbsUtil.v3xBbsBoardPOToBO(v3xBbsBoard));
            }
        }
        //返回数据
        return list;
    }

    public List<BbsBoardBO> findCustomTypesByAccountId(Long accountId, Integer spaceType) throws BusinessException {
        //业务层接口
        List<V3xBbsBoard> v3xBbsBoards = bbsBoardManager.getAllCustomAccBbsBoard(accountId, spaceType);
        List<BbsBoardBO> list = new ArrayList<BbsBoardBO>();
        //数据格式转换
        for(V3xBbsBoard v3xBbsBoard : v3xBbsBoards) {
            list.add(BbsUtil.v3xBbsBoardPOToBO(v3xBbsBoard));
        }
        return list;
    }

    @Override
    public boolean isBbsBoardManager(Long boardId, Long memberId) throws BusinessException {
        // The same admin check decides in findBbsArticlesByTypeId whether article listing is
        // restricted by issue area.
        return bbsBoardManager.validUserIsAdmin(boardId, memberId);
    }

    //判断用户有没有可以访问其boardId 的权限
    public boolean checkScope(Long memberId, Long dataId) throws BusinessException {
        return bbsArticleManager.checkScope(memberId, dataId);
    }

    public List<BbsBoardBO> findBbsBoardsByAccountId(FlipInfo fi, Long accountId, String condition,
                                                            String value1, String value2) throws BusinessException {
        //参数检查
        if(accountId==null){
            // accountId is the one filter every query applies, so it is required; the name filter
            // is optional.
            throw new BusinessException("参数不能为空！");
        }
        //HQL语句拼接
        StringBuilder hql = new StringBuilder(" from V3xBbsBoard where accountId = :accountId ");
        // Maps each named HQL placeholder to its bound value.
        Map parameter = new HashMap();
        parameter.put("accountId", accountId);
        //有条件查询
        if(Strings.isNotBlank(condition)){
            //按照名称查询
            if("name".equals(condition)&&Strings.isNotBlank(value1)){
                // Only condition "name" with a non-blank value1 adds a filter; any other condition
                // returns every board of the account.
                hql.append(" and name like :name ");
                // value1 is escaped with SQLWildcardUtil and then wrapped in % for a contains
                // match, e.g. dev is bound as %dev%.
                parameter.put("name", "%"+SQLWildcardUtil.escape(value1)+"%");
            }
        }
        // fi is passed through so the query is paged by the caller's FlipInfo.
        List<V3xBbsBoard> list = DBAgent.find(hql.toString(), parameter, fi);
        //数据转换
        List<BbsBoardBO> result = new ArrayList<BbsBoardBO>();
        // isNotEmpty skips conversion for a null or empty page, so the method returns an empty
        // list instead of null.
        if(Strings.isNotEmpty(list)){
            for(V3xBbsBoard bbsBoard:list){
                result.add(BbsUtil.v3xBbsBoardPOToBO(bbsBoard));
            }
        }
        //返回
        return result;
    }

    public List<BbsArticleBO> findBbsArticlesByTypeId(FlipInfo fi, Long memberId, Long typeId,
                                                             String condition, String value1, String value2) throws BusinessException {
        //参数校验
        if(memberId==null||typeId==null){
            // Both ids are required: typeId picks the board and memberId drives both the admin
            // check and the domain scope.
            throw new BusinessException("参数不能为空！");
        }
       //获取用户是否为该版块管理员
        boolean isAdmin = bbsBoardManager.validUserIsAdmin(typeId, memberId);
        //获取用户所属的组织范围
        List<Long> domainIds = orgManager.getAllUserDomainIDs(memberId);

        //HQL语句
        StringBuilder hql = new StringBuilder(" select a from V3xBbsArticle a ");
        Map parameter = new HashMap();
        //不是管理员 需要添加范围
        if(!isAdmin){
            // Non-admins see only state-0 articles that have an issue-area row naming one of their
            // domain IDs or that they issued themselves; the issuer test sits inside the exists,
            // so an article with no issue-area row is hidden even from its author.
            hql.append(" where a.boardId = :typeId and a.state = :state ");
            hql.append(" and exists (select c from V3xBbsArticleIssueArea c where c.articleId = a.id and (c.moduleId in (:domainIds) or a.issueUserId = :issueUserId)) ");
            parameter.put("domainIds", domainIds);
            parameter.put("issueUserId", memberId);
        }else{
            // Board admins see every state-0 article on the board, whatever its issue area.
            hql.append(" where a.boardId = :typeId and a.state = :state ");
        }
        // typeId and state are bound after the branch because both where clauses reference them;
        // state is bound as the byte 0.
        parameter.put("typeId", typeId);
        parameter.put("state", (byte) 0);
        //有条件查询
        if(Strings.isNotBlank(condition)){
            //按照名称查询
            if("title".equals(condition)&&Strings.isNotBlank(value1)){
                // Only condition "title" with a non-blank value1 narrows by article name, escaped
                // and wrapped in % as a contains match; the order by is appended after this so it
                // stays at the end of the HQL.
                hql.append(" and a.articleName like :articleName ");
                parameter.put("articleName", "%"+SQLWildcardUtil.escape(value1)+"%");
            }
        }
        //加入排序 发布时间降序
        hql.append(" order by a.issueTime desc ");
        //查询数据
        List<V3xBbsArticle> list = DBAgent.find(hql.toString(), parameter, fi);
        //数据转换
        List<BbsArticleBO> result = new ArrayList<BbsArticleBO>();
        if(Strings.isNotEmpty(list)){
            for(V3xBbsArticle bbsArticle:list){
                result.add(BbsUtil.v3xBbsArticlePOToBO(bbsArticle));
            }
        }
        //返回
        return result;
    }


}
