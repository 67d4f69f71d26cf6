/*
 * Spring MVC controller for the document module's personal knowledge pages: the personal centre,
 * personal library uploads and settings, favourites, recommendations, knowledge integration
 * settings, integral level settings and the knowledge square. Each public method takes the servlet
 * request and response and either returns a view name under apps/doc or writes a result and
 * returns null. Form data is read with ParamUtil's JSON helpers, and the current user and account
 * come from AppContext. The work itself is delegated to the manager and DAO fields, which are set
 * through the setters at the end of the class. Several AJAX handlers share buildReturnData, which
 * puts a small quoted message and data string into the "returnString" request attribute for the
 * apps/doc/personal/value view.
 */
package com.rentedex.apps.doc.controller;

import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.manager.DocActionManager;
import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocSpaceManager;
import com.rentedex.apps.doc.manager.KnowledgeFavoriteManager;
import com.rentedex.apps.doc.manager.KnowledgeManager;
import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.DocStorageSpacePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.doc.util.KnowledgeLevelConstants;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.operationlog.manager.OperationlogManager;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 用于个人中心页面
 */
@SuppressWarnings("unchecked")
public class KnowledgeController extends BaseController {

    /**
     * Shared logger; several handlers log failures here and carry on or return a failure message
     * instead of throwing.
     */
    private static final Log log = LogFactory.getLog(KnowledgeController.class);
    /**
     * Each manager and DAO below is supplied through its setter, and handlers use them without
     * null checks, so all must be set before any request is handled.
     */
    private KnowledgePageManager knowledgePageManager;
    private KnowledgeManager     knowledgeManager;
    private DocHierarchyManager  docHierarchyManager;
    private IndexManager indexManager;
    private OperationlogManager operationlogManager;
    private KnowledgeFavoriteManager  knowledgeFavoriteManager;
    private OrgManager orgManager;
    private DocActionUseManager docActionUseManager;
    private DocAclNewManager     docAclNewManager;
    private FileManager          fileManager;
    private DocDao docDao;
    private AttachmentManager attachmentManager;
    private SpaceManager spaceManager;
    private DocActionManager docActionManager;
    private DocSpaceManager docSpaceManager;

    /**
     * 前台跳转
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView link(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // The view name is built as "apps/doc/" + prefix + "/" + path. With no prefix parameter it
        // falls back to the personal folder, so prefix=community and path=knowledgeSquare gives
        // apps/doc/community/knowledgeSquare.
        String prefix = "apps/doc/";
        prefix += (request.getParameter("prefix") == null ? "personal/" : request.getParameter("prefix") + "/");
        String path = request.getParameter("path");
        // Both parts are checked for a ".." segment before being joined into a view name; a match
        // returns null and renders no view.
        if (hasParentSegment(prefix) || hasParentSegment(path)) {
            return null;
        }
        return new ModelAndView(prefix + path);
    }

    /**
     * Reports whether any path segment is exactly ".." after trimming. Backslashes are first
     * turned into slashes, so "a\..\b" and "a/ ../b" both match, while "a/..b" and "a/.../b" do
     * not; null counts as no match.
     */
    private static boolean hasParentSegment(String value) {
        if (value == null) {
            return false;
        }
        // split("/") drops trailing empty strings but keeps inner ones. Empty segments never equal
        // "..", so doubled slashes do not change the result.
        for (String segment : value.replace('\\', '/').split("/")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the borrow-handling page with no model data; its list is loaded separately by
     * findPersonalBorrow.
     */
    public ModelAndView borrowHandle(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/borrowHandle");
    }

    /**
     * 个人中心知识借阅审核跳转到个人知识库页面 一个专门为个人知识库定制的部门文档树。
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView personalShare(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // 获取上传的附件大小
        Long fileMaxSize = Long.parseLong(SystemProperties.getInstance().getProperty("fileUpload.maxSize")) >>> 20;
        // The configured fileUpload.maxSize is shifted right by 20 bits, which divides it by
        // 1,048,576 and drops the remainder, so 52428800 becomes 50. Long.parseLong throws
        // NumberFormatException if the property is missing or not numeric.
        request.setAttribute("fileMaxSize", fileMaxSize);

        // 给个人知识库页面的ff_docTree标签传递参数
        Long userId = AppContext.currentUserId();
        // The tree is built from every user domain ID that orgManager returns for the current
        // user, not only the user's own ID. The flag passed as false is forwarded to
        // getPersonalShareTree unchanged.
        List<Long> userIds = orgManager.getAllUserDomainIDs(userId);
        List<DocPotentTreeVO> treeList = knowledgePageManager.getPersonalShareTree(userIds, userId, false);
        request.setAttribute("ffdivDocTree", treeList);
        return new ModelAndView("apps/doc/personal/personalShare");
    }


    /**
     * 更新个人知识库树形结构下拉框设置
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("deprecation")
    public ModelAndView updateDocResource(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Saves the settings dialog of a personal library entry: it optionally writes a share ACL,
        // then updates the entry's flags, keywords and description. It answers through
        // buildReturnData with the entry as escaped JSON.
        Map<String, Object> param = ParamUtil.getJsonParams();
        // "id" must be present and numeric, or Long.valueOf or toString throws before anything is
        // saved.
        Long id = Long.valueOf(param.get("id").toString());
        DocResourcePO doc = docDao.getById(DocResourcePO.class, id);
        String libType = (String) param.get("docLibType");
        String frDesc = (String) param.get("frDesc");
        String keyWords = (String) param.get("keyWords");
        String share = (String) param.get("share");
        // An ACL is written only when share is "0". The share type is 1 by default and 3 when
        // docLibType is "1". Access is granted at account scope, keyed by the current account and
        // user.
        if ("0".equals(share)) {
            byte shareType = 1;
            if ("1".equals(libType))
                shareType = 3;
            Long accountId = AppContext.currentAccountId();
            Long userId = AppContext.currentUserId();
            // Checkbox fields count as ticked when their key is present at all, whatever the
            // value, so a sent "false" still reads as true.
            boolean readOnlyBox = param.get("readOnlyBox") == null ? false : true;
            boolean readBox = param.get("listBox") == null ? false : true;
            Potent potent = new Potent();
            potent.setRead(readBox);
            potent.setReadOnly(readOnlyBox);
            // The read flag comes from the "listBox" parameter, not from a key named read.
            docAclNewManager.saveDocAclByShareType(accountId, "Account", userId, shareType, id, potent, 60.0);

        }
        boolean commentEnabled = param.get("commentEnabled") == null ? false : true;
        boolean recommend = param.get("recommend") == null ? false : true;

        // The version flag is changed only when docLibType is not "1"; for that library type the
        // stored value is left as it is.
        if (!"1".equals(libType)) {
            boolean versionEnabled = param.get("versionEnabled") == null ? false : true;
            doc.setVersionEnabled(versionEnabled);
        }
        doc.setRecommendEnable(recommend);
        doc.setKeyWords(keyWords);
        doc.setFrDesc(frDesc);
        doc.setCommentEnabled(commentEnabled);
        // The entry is updated from the loaded object, so fields not set above keep the values
        // read from docDao.getById.
        docDao.update(doc);
        // Keywords and description are blanked only after the update call. The JSON sent back
        // therefore carries empty strings for these two fields.
        doc.setKeyWords("");
        doc.setFrDesc("");

        return buildReturnData("", Strings.escapeJavascript(JSONUtil.toJSONString(doc)), request);
    }

    /**
     * 个人知识库上传文档
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView docUpload(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Form fields are read from the "domainsSub2" JSON domain and fall back to the plain JSON
        // parameters when that domain is missing or empty. Every key read below must be present,
        // or toString throws a NullPointerException.
        Map<String, Object> map = ParamUtil.getJsonDomain("domainsSub2");
        if (map == null || map.isEmpty())
            map = ParamUtil.getJsonParams();
        // 获得指定文件夹类型
        Long docLibId = Long.valueOf(map.get("docLibId").toString());
        Byte docLibType = Byte.valueOf(map.get("docLibType").toString());
        Long docResourceId = Long.valueOf(map.get("docResourceId").toString());
        // Boolean.parseBoolean accepts only "true" (any case); any other text gives false.
        boolean parentCommentEnabled = Boolean.parseBoolean(map.get("parentCommentEnabled").toString());
        boolean parentVersionEnabled = Boolean.parseBoolean(map.get("parentVersionEnabled").toString());
        boolean parentRecommendEnable = Boolean.parseBoolean(map.get("parentRecommendEnable").toString());
        Long userId = AppContext.currentUserId();
        // 判断上传文件时选中的文件夹是否还在
        if (!docHierarchyManager.docResourceExist(docResourceId)) {
            return buildReturnData(ResourceUtil.getString("doc.personal.share.arim.doc.notExits"), null, request);

        }
        // 重新构建
        DocResourcePO dr = new DocResourcePO();
        // A fresh ID is given to an unsaved DocResourcePO so it can serve as the reference key
        // that groups this request's uploaded attachments. After the upload, dr is replaced by the
        // entry that uploadFileWithoutAcl returns.
        dr.setNewId();
        try {
            // Creates attachment records from the uploaded files under the new reference. On any
            // failure, the records already made under that reference are removed before the
            // failure message is returned.
            attachmentManager.create(ApplicationCategoryEnum.doc, dr.getId(), null);
        }
        catch (Exception e) {
            log.error("", e);
            attachmentManager.deleteByReference(dr.getId());
            return buildReturnData(ResourceUtil.getString("doc.personal.share.upload.fail"), null, request);
        }
        List<Attachment> ats = attachmentManager.getByReference(dr.getId());
        // Only one file may be uploaded per request. With two or more, every attachment under the
        // reference is removed and the "moreAtts" message is returned.
        if (ats.size() > 1) {
            attachmentManager.deleteByReference(dr.getId());
            return buildReturnData(ResourceUtil.getString("doc.personal.share.upload.moreAtts"), null, request);
        }
        // Runs at most once after the size check. With no attachments the loop is skipped and dr
        // stays the new, unsaved object used later for the checksum and the response.
        for (Attachment attachment : ats) {
            V3XFile file = fileManager.getV3XFile(attachment.getFileUrl());
            // 判断上传的文件是否和文件夹下的其他文件重复
            try {
                // Rejects a file whose name matches an entry of type 21 already in the target
                // folder; the temporary attachment is removed first.
                if (docHierarchyManager.hasSameNameAndSameTypeDr(docResourceId, file.getFilename(), 21L)) {
                    attachmentManager.deleteByReference(dr.getId());
                    return buildReturnData(ResourceUtil.getString("doc.personal.share.upload.nameDouble"), null, request);
                }
                // 如果是个人知识库则校验空间
                if (docLibType.byteValue() == Constants.PERSONAL_LIB_TYPE.byteValue()) {
                    DocStorageSpacePO space = docSpaceManager.getDocSpaceByUserId(userId);
                    if (space.getTotalSpaceSize() < file.getSize() + space.getUsedSpaceSize()) {
                        // This message text is matched in the catch block below to choose the
                        // storage-not-enough text over the generic failure text.
                        throw new DocException("personal_storage_not_enough");
                    }
                }
                // Stores the file as a library entry under the chosen folder. The parent's
                // comment, version and recommend flags are passed on, and no ACL is written here.
                dr = docHierarchyManager.uploadFileWithoutAcl(file, docLibId, docLibType, docResourceId, userId, parentCommentEnabled, parentVersionEnabled, dr, parentRecommendEnable);
                // 添加到索引
                if (AppContext.hasPlugin("index")) {
                    indexManager.add(dr.getId(), ApplicationCategoryEnum.doc.getKey());
                }
                // 上传图片,PDF需要单独保存正文
                if (dr.isImage() || dr.isPDF()) {
                    DocBodyPO body = new DocBodyPO();
                    body.setCreateDate(new Date(System.currentTimeMillis()));
                    body.setBodyType(dr.isImage() ? "HTML" : "Pdf");
                    body.setContent(dr.getSourceId().toString());
                    docHierarchyManager.saveBody(dr.getId(), body);
                }
                // 记录日志
                operationlogManager.insertOplog(dr.getId(), docResourceId, ApplicationCategoryEnum.doc, "log.doc.upload", "log.doc.upload.desc", new Object[]{AppContext.currentUserName(), file.getFilename()});
                // 记录行为
                docActionManager.insertDocAction(userId, Long.valueOf(AppContext.currentAccountId()), new Date(), DocActionEnum.upload.key(), docResourceId, "upload");
            }
            catch (BusinessException e) {
                // 附件作废
                attachmentManager.deleteById(attachment.getId());
                fileManager.deleteFile(attachment.getFileUrl(), Boolean.TRUE);
                String msg = "doc.personal.share.upload.fail";
                if ("personal_storage_not_enough".equals(e.getMessage())) {
                    msg = "doc.personal.storage.not.enough";
                }
                return buildReturnData(ResourceUtil.getString(msg), null, request);
            }
            // 上传完成后删除临时附件记录
            attachmentManager.deleteById(attachment.getId());
        }
        // 非栏目上传时生成校验码
        if (!"section".equals(map.get("from"))) {
            // The digest covers the node ID, the new entry ID, the type 21, the library type, a
            // false flag and the six permission strings, in this fixed order. The page that checks
            // the value must digest the same values in the same order.
            String vForBorrowS = SecurityHelper.digest(new Object[]{(map.get("nodeId").toString()), (dr.getId()), 21, docLibType, Boolean.FALSE, (map.get("all").toString()), (map.get("edit").toString()), (map.get("create").toString()), (map.get("readonly").toString()), (map.get("read").toString()), (map.get("list").toString())});
            dr.setvForBorrowS(vForBorrowS);

        }
        return buildReturnData(ResourceUtil.getString("doc.personal.share.upload.success"), Strings.escapeJavascript(JSONUtil.toJSONString(dr)), request);
    }

    /**
     * Builds a single-quoted JSON-like string with msg and data keys for the value view. Neither
     * value is quoted or escaped here, so callers pass data that is already escaped. A null data
     * string is appended as the text null.
     */
    private ModelAndView buildReturnData(String msg, String data, HttpServletRequest request) {
        StringBuilder returnVal = new StringBuilder();
        returnVal.append("{'msg':'").append(msg).append("','data':'").append(data);
        returnVal.append("'}");
        request.setAttribute("returnString", returnVal.toString());
        return new ModelAndView("apps/doc/personal/value");
    }

    /**
     * 转向个人知识管理中心的框架页面。
     *
     * @throws BusinessException
     */
    public ModelAndView personalKnowledgeCenterFrame(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // A missing or empty openFlag falls back to "docRead", so the frame opens the reading tab
        // by default.
        String temp = request.getParameter("openFlag");
        String openFlag = (temp==null || "".equals(temp))?"docRead":temp;

        ModelAndView mav = new ModelAndView("apps/doc/community/personalKnowledgeCenterFrame");
        // 默认打开我的阅读页面
        mav.addObject("openFlag", openFlag);
        return mav;
    }

    /**
     * 个人中心打开知识管理中心的首页。
     *
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("rawtypes")
    public ModelAndView personalKnowledgeCenterIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Builds the personal knowledge centre home page: root folder ID, the five latest borrow
        // items, and a status summary for the user's first post.
        ModelAndView mav = new ModelAndView("apps/doc/community/personalKnowledgeCenter");

        Long userId = AppContext.currentUserId();
        String userName = AppContext.currentUserName();

        // The user's root folder must exist; getId() is called on the result without a null check.
        DocResourcePO doc = knowledgeManager.getMyDocRootFolder(userId);
        String myLibId = String.valueOf(doc.getId());

        // 分享到本单位链接过滤类型
        mav.addObject("knowledgeLink_doType", 2);
        mav.addObject("myLibId", myLibId);

        int pageSize = 5;
        List<DocPersonBorrowVO> borrowList = knowledgeManager.queryPersonBorrowListByUserId(userId, pageSize);
        // The empty flag is set separately from the list, so the page can test it without checking
        // the list's size.
        if (borrowList.size() > 0) {
            mav.addObject("borrowListEmpty", Boolean.FALSE);
        }
        else {
            mav.addObject("borrowListEmpty", Boolean.TRUE);
        }
        mav.addObject("borrowList", borrowList);

        // 获取该用户最新的汇总情况
        User user = AppContext.getCurrentUser();
        Long unitId = user.getLoginAccount();
        // Member posts are looked up in the login account, not the user's home account. When the
        // user has no post there, both post and department stay null and are passed to
        // getPersonalStatus as null.
        List<MemberPost> pList = orgManager.getMemberPosts(unitId, userId);
        Long postId = null;
        Long deptId = null;
        // 取第一个岗位及其部门
        if (!pList.isEmpty()) {
            postId = pList.get(0).getPostId();
            deptId = pList.get(0).getDepId();
        }
        Map<String, Object> personStaut = knowledgePageManager.getPersonalStatus(userId, deptId, postId, unitId);

        personStaut.put("userId", userId);
        // The user name is passed through ResourceUtil.getString before display, so a name that
        // matches a resource key is shown as that key's text.
        personStaut.put("userName", ResourceUtil.getString(userName));
        request.setAttribute("personStaut", personStaut);

        // 给个人知识tab页面打开标志
        mav.addObject("openFlag", request.getParameter("openFlag"));

        return mav;
    }

    /**
     * 打开我的订阅页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getMySubscribe(HttpServletRequest request, HttpServletResponse response) {
        // Opens the subscription page with no model data.
        return new ModelAndView("apps/doc/personal/mySubscribe");
    }

    /**
     * 打开我的文档订阅页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getMyDocSubscribe(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/doc/personal/myDocSubscribe");
    }

    /**
     * 打开我的收藏页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getMyCollect(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/doc/personal/myDocCollect");
    }

    /**
     * 打开收藏页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView toFavorite(HttpServletRequest request, HttpServletResponse response) throws IOException, BusinessException {
        // Opens the favourite dialog. If the source is not yet a favourite, it saves one at once
        // in the user's root folder. In every case it adds the user's folder list for choosing
        // another target.
        ModelAndView ret = new ModelAndView("apps/doc/favorite/docFavorite");
        ret.addObject("favoritedFail", Boolean.FALSE);
        // flag=old 时使用旧版收藏页面
        if ("old".equals(request.getParameter("flag"))) {
            ret = new ModelAndView("apps/doc/favorite/docFavoriteOld");
        }
        // sourceId must be a numeric parameter, or Long.valueOf throws before any model data is
        // added.
        Long sourceId = Long.valueOf(request.getParameter("sourceId"));
        // 源文档不是文件类型且有收藏来源时，改用其来源文档
        DocResourcePO sourceDoc = docHierarchyManager.getDocResourceById(sourceId);
        if (sourceDoc != null) {
            // For an entry that is not of type 21 and has a favourite source, the lookup and save
            // use that source's ID. This way a favourite of a favourite points back to the first
            // document.
            if (sourceDoc.getFrType() != 21L) {
                if (sourceDoc.getFavoriteSource() != null) {
                    sourceId = sourceDoc.getFavoriteSource();
                }
            }
        }
        DocResourcePO doc = knowledgeFavoriteManager.getFavoriteSource(sourceId, AppContext.currentUserId());
        // No favourite exists for this source and user yet. A new one is saved at once in the root
        // folder, using the app key, attachment flag and favourite type from the request.
        if (doc == null) {
            ret.addObject("isFavorited", false);
            String appEnumKey = request.getParameter("appName");
            String hasAtts = request.getParameter("hasAtts");
            boolean has = false;
            if (Strings.isNotBlank(hasAtts)) {
                has = Boolean.parseBoolean(hasAtts);
            }
            // The favourite type defaults to 3 when the parameter is blank.
            Integer favoriteType = 3;
            if (Strings.isNotBlank(request.getParameter("favoriteType"))) {
                favoriteType = Integer.valueOf(request.getParameter("favoriteType"));
            }
            ret.addObject("appEnumKey", appEnumKey);
            ret.addObject("sourceId", sourceId);
            ret.addObject("hasAtts", has);
            ret.addObject("favoriteType", favoriteType);
            // 默认收藏到我的文档根目录
            try {
                Long rootId = knowledgeManager.getMyDocRootFolder(AppContext.currentUserId()).getId();
                // appName must be numeric, or Integer.valueOf throws; that exception is not caught
                // by the DocException handler.
                Long id = knowledgeFavoriteManager.saveDocFavorite(Integer.valueOf(appEnumKey), sourceId, has, rootId, "", AppContext.currentUserId(), AppContext.currentAccountId(), favoriteType);
                ret.addObject("parentId", rootId);
                ret.addObject("docId", id);
            } catch (DocException e) {
                ret.addObject("favoritedFail", true);
                ret.addObject("msg", e.getMessage());
            }


        }
        else {
            ret.addObject("isFavorited", true);
            ret.addObject("docId", doc.getId());
            ret.addObject("keyword", doc.getKeyWords());
            ret.addObject("parentId", doc.getParentFrId());
            // The logical path is cut at its last dot to get the parent's path, so "1.22.333"
            // becomes "1.22", and that is turned into a display location. A path with no dot makes
            // lastIndexOf return -1, and substring then throws.
            ret.addObject("logicalPath", knowledgeManager.getLocation(doc.getLogicalPath().substring(0, doc.getLogicalPath().lastIndexOf(".")), false));
        }

        // doc is reused here for the root folder. The favourite found above has already been
        // copied into the model.
        doc = knowledgeManager.getMyDocRootFolder(AppContext.currentUserId());
        List<DocResourcePO> folders = knowledgeManager.getAllFoldersWithoutAcl(doc.getLogicalPath());
        // The root is put first so the folder tree starts from it. Its name is passed through
        // ResourceUtil.getString, which turns a resource key into display text.
        folders.add(0, doc);
        doc.setFrName(ResourceUtil.getString(doc.getFrName()));
        List list = new ArrayList();
        // Each folder becomes a map holding only id, parentFrId and frName, which is all the tree
        // widget needs.
        for (DocResourcePO dr : folders) {
            Map map = new HashMap();
            map.put("id", dr.getId());
            map.put("parentFrId", dr.getParentFrId());
            map.put("frName", dr.getFrName());
            list.add(map);
        }
        request.setAttribute("ffroots", list);

        return ret;
    }

    /**
     * 保存或更新收藏文档
     *
     * @param request
     * @param response
     */
    public ModelAndView favorite(HttpServletRequest request, HttpServletResponse response) throws IOException, BusinessException {
        // Saves a new favourite when docId is blank; otherwise it moves or relabels the existing
        // one. The reply is a script that shows an alert and closes the parent dialog.
        try {
            Long userId = AppContext.currentUserId();
            Map<String, String> param = ParamUtil.getJsonParams();
            String keyword = param.get("keyword");
            // destResId is required and numeric for both new and existing favourites.
            Long destFolderId = Long.valueOf(param.get("destResId"));

            String docId = param.get("docId");
            if (Strings.isBlank(docId)) {
                Long sourceId = Long.valueOf(param.get("sourceId"));
                String hasAtts = param.get("hasAtts");
                boolean has = false;
                if (Strings.isNotBlank(hasAtts)) {
                    has = Boolean.parseBoolean(hasAtts);
                }
                // The favourite type defaults to 3, as in toFavorite.
                Integer favoriteTypeInt = 3;
                if (Strings.isNotBlank(param.get("favoriteType"))) {
                    favoriteTypeInt = Integer.valueOf(param.get("favoriteType"));
                }
                knowledgeFavoriteManager.saveDocFavorite(Integer.valueOf(param.get("appName")), sourceId, has, destFolderId, keyword, userId, AppContext.currentAccountId(), favoriteTypeInt);
            }
            else {
                Long newId = Long.valueOf(docId);
                // An existing favourite is updated only in folder and keyword; sourceId and the
                // type fields are ignored on this path.
                knowledgeFavoriteManager.updateDocFavorite(newId, destFolderId, keyword, userId);
            }
            response.setContentType("text/html;charset=UTF-8");
            super.rendJavaScript(response, "alert('收藏成功');parent.dialog.close();");
        } catch (DocException ex) {
            response.setContentType("text/html;charset=UTF-8");
            super.rendJavaScript(response, new StringBuilder("alert('").append(ex.getMessage()).append("');parent.dialog.close();").toString());
        }
        return null;
    }

    /**
     * 取消收藏
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView favoriteCancel(HttpServletRequest request, HttpServletResponse response) throws IOException, BusinessException {
        // Both docId and sourceId must be present as numeric strings; the cast to String fails if
        // the JSON parser gave another type.
        Map param = ParamUtil.getJsonParams();
        Long docId = Long.valueOf((String) param.get("docId"));
        Long sourceId = Long.valueOf((String) param.get("sourceId"));
        // Writes no response body and returns no view, so the caller only sees the request
        // complete.
        knowledgeFavoriteManager.favoriteCancel(docId, sourceId);
        return null;
    }

    /**
     * 进入文档推送页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getDocOrgPush(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Opens the push page with no model data.
        return new ModelAndView("apps/doc/personal/docOrgPush");
    }

    /**
     * 进入文档推荐页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getDocRecommend(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/docRecommend");
    }

    /**
     * 进入文档讨论页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getDocForum(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/docForum");
    }

    /**
     * 进入文档阅读页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getDocRead(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/docRead");
    }

    /**
     * 打开知识集成页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView knowledgeIntegrationIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Opens the knowledge integration page with no model data.
        return new ModelAndView("apps/doc/community/knowledgeIntegrationIndex");
    }

    /**
     * 打开知识集成设置页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView showKnowledgeIntegrationSetting(HttpServletRequest request, HttpServletResponse response) {
        // Loads the integration settings into a form map. When the isDefaultProp parameter is
        // present with any value, the default properties are read instead of the saved ones.
        ModelAndView mav = new ModelAndView("apps/doc/community/integrationSetting");
        String isDefaultProp = request.getParameter("isDefaultProp");
        boolean isDefault = isDefaultProp == null ? false : true;
        Properties prop = KnowledgeIntegralPropertiesUtil.readProperties(isDefault);
        Map<String, String> formValue = new HashMap<String, String>();
        Iterator it = prop.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();

            // excludePeople holds stored entity IDs. They are converted into the select-people
            // string the form control expects. If the lookup fails, the raw stored value is kept
            // and the error is logged.
            if ("excludePeople".equals(key)) {
                try {
                    value = OrgHelper.getSelectPeopleStr(orgManager.getEntities(value));
                } catch (BusinessException e) {
                    log.error("解析人员错误", e);
                }

            }
            formValue.put(key, value);
        }
        request.setAttribute("ffknowledgeSettingForm", formValue);
        return mav;
    }

    /**
     * 保存知识集成设置页面。
     *
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin})
    public ModelAndView saveKnowledgeIntegrationSetting(HttpServletRequest request, HttpServletResponse response) {
        // Copies each posted field into the integration properties and writes them back. Keys not
        // posted keep their earlier values, and keys not known before are added.
        Map params = ParamUtil.getJsonParams();
        Properties prop = KnowledgeIntegralPropertiesUtil.readProperties();
        for (Object entryObj : params.entrySet()) {
            if (entryObj instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) entryObj;
                // A blank excludePeople is stored as a two-character string of double quotes, not
                // as "0".
                if ("excludePeople".equals((String) entry.getKey()) && Strings.isBlank((String) entry.getValue())) {
                    prop.setProperty((String) entry.getKey(), "\"\"");
                }
                else if ("excludePeople_txt".equals((String) entry.getKey())) {
                    continue;
                }
                else {
                    // Any other blank value is stored as "0", so an empty numeric field reads back
                    // as zero.
                    prop.setProperty((String) entry.getKey(), Strings.isBlank((String) entry.getValue()) ? "0" : (String) entry.getValue());
                }
            }
        }
        KnowledgeIntegralPropertiesUtil.writeProperties(prop);
        // Redirects to the settings page so the saved values are reloaded and shown.
        return super.redirectModelAndView("/doc/knowledgeController.do?method=showKnowledgeIntegrationSetting");
    }

    /**
     * 打开推到知识广场设置页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView openToSquare(HttpServletRequest request, HttpServletResponse response) {
        // Opens the square settings view with no model data.
        ModelAndView mav = new ModelAndView("apps/doc/community/openToSquare");
        request.getParameter("docId");
        request.getParameter("isFolder");
        return mav;
    }

    /**
     * 保存知识达人设置。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView saveKnowledgeDarenSetting(HttpServletRequest request, HttpServletResponse response) {
        // Creates or updates one integral level, keyed by id, where "0" means new. It also makes
        // the next level start where this level ends.
        Map<String, Object> params = ParamUtil.getJsonParams();
        String minScore = (String) params.get("minScore");
        String maxScore = (String) params.get("maxScore");
        String levelId = (String) params.get("id");
        DocRankingPO docRank = new DocRankingPO();
        DocRankingPO nextRank = null;
        try {
            if ("0".equals(levelId)) {
                // A new level gets its ID and creation time here; other fields are filled from the
                // posted entries below.
                docRank.setIdIfNew();
                docRank.setCreateTime(new Date());
            }
            else {
                docRank = knowledgeManager.getDocRankingById(Long.valueOf(levelId));
                Integer integralLevel = Integer.valueOf(docRank.getIntegralLevel());
                // Levels below 10 have a following level, loaded as this ID plus 1. This relies on
                // consecutive level IDs; level 10 has no next level.
                if (integralLevel < 10) {
                    nextRank = knowledgeManager.getDocRankingById(Long.parseLong(levelId) + 1);
                }
            }
            for (Object entryObj : params.entrySet()) {
                if (entryObj instanceof Map.Entry) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entryObj;
                    if ("integralLevel".equals(entry.getKey())) {
                        docRank.setIntegralLevel((String) entry.getValue());
                    }
                    else if ("medal".equals(entry.getKey())) {
                        docRank.setMedal((String) entry.getValue());
                    }
                    else if ("medalIcon".equals(entry.getKey())) {
                        docRank.setMedalIcon((String) entry.getValue());
                    }
                    else if ("minScore".equals(entry.getKey())) {
                        // A blank min or max score is stored as -10000.0. The check reads the
                        // value fetched before the loop, which is the same entry as the one being
                        // handled.
                        if (minScore == null || "".equals(minScore)) {
                            docRank.setMinScore(-10000.0);
                        }
                        else {
                            docRank.setMinScore(Double.valueOf((String) entry.getValue()));
                        }

                    }
                    else if ("maxScore".equals(entry.getKey())) {
                        if (maxScore == null || "".equals(maxScore)) {
                            docRank.setMaxScore(-10000.0);
                        }
                        else {
                            docRank.setMaxScore(Double.valueOf((String) entry.getValue()));
                        }
                        // 如果存在下一个等级，则将其最小值同步为本等级的最大值
                        if (nextRank != null) {
                            nextRank.setMinScore(docRank.getMaxScore());
                        }
                    }
                    else if ("rank".equals(entry.getKey())) {
                        // rank is cast to Integer, so the JSON must carry it as a number, not a
                        // string.
                        docRank.setRank((Integer) entry.getValue());
                    }
                    else if ("description".equals(entry.getKey())) {
                        docRank.setDescription((String) entry.getValue());
                    }
                }

            }
            // New levels are inserted; existing ones are updated, together with the next level
            // when one was loaded.
            if ("0".equals(levelId)) {
                knowledgeManager.saveIntegralLevel(docRank);
            }
            else {
                knowledgeManager.updateIntegralLevel(docRank);
                if (nextRank != null) {
                    knowledgeManager.updateIntegralLevel(nextRank);
                }
            }
        } catch (BusinessException e) {
            log.error("保存知识达人设置错误！", e);
            throw new RuntimeException(e);
        }
        // Refreshes the in-memory level data for the saved level and its next level so they match
        // the database.
        KnowledgeLevelConstants.updateKnowledgeLevel(docRank);
        if (nextRank != null) {
            KnowledgeLevelConstants.updateKnowledgeLevel(nextRank);
        }
        // Redirects the parent frame back to the level settings page.
        return super.redirectModelAndView("/doc/knowledgeController.do?method=toSetIntegralDaren", "parent");
    }

    /**
     * 清空所有知识积分
     *
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin})
    public ModelAndView clearKnowledgeIntegral(HttpServletRequest request, HttpServletResponse response) {

        // Clears all knowledge integral through the manager. Failures are only logged, and no body
        // is written either way.
        try {
            knowledgeManager.deleteIntegral();
        } catch (BusinessException e) {
            log.error("知识积分清零错误！", e);
        }
        return null;
    }

    /**
     * 跳转到知识推荐页页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView toRecommend(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Checks that a source ID was given and still exists. On failure, a script alert closes
        // the dialog; otherwise the recommend form opens.
        String sourceId = request.getParameter("sourceId");
        String msg = "";
        if (Strings.isBlank(sourceId)) {
            msg = "doc.jsp.knowledge.recommend.notnull";
        }
        else if (!docHierarchyManager.docResourceExist(Long.valueOf(sourceId))) {
            msg = "doc.jsp.knowledge.sourceDoc.deleted";
        }
        if (!"".equals(msg)) {
            // The message key is turned into display text before being placed in the script.
            super.rendJavaScript(response, new StringBuilder("alert('").append(ResourceUtil.getString(msg)).append("');parent.dialog.close();").toString());
            return null;
        }

        return new ModelAndView("apps/doc/favorite/toRecommend");
    }

    /**
     * 推荐知识
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView docRecommend(HttpServletRequest request, HttpServletResponse response) throws IOException, BusinessException {
        // Saves a recommendation and replies through the value view with a success flag and a
        // message.
        String msg = "doc.alert.recommend.success";
        boolean successFlag = true;
        Map<String, String> param = ParamUtil.getJsonParams();
        if (param.get("sourceId") == null || "".equals(param.get("sourceId"))) {
            msg = "doc.jsp.knowledge.recommend.notnull";
            successFlag = false;
        }
        else {
            // The current account ID is added to the posted map, so the manager receives it with
            // the form fields.
            param.put("accountId", String.valueOf(AppContext.currentAccountId()));
            try {
                knowledgeManager.saveDocRecommend(param, AppContext.currentUserId());
            } catch (Exception e) {
                successFlag = false;
                // The exception's message is passed to ResourceUtil.getString below as if it were
                // a resource key.
                msg = e.getMessage();
            }
        }
        // This reply uses unquoted keys and a boolean success field, unlike the msg/data format of
        // buildReturnData.
        request.setAttribute("returnString", new StringBuilder("{success:").append(successFlag).append(",msg:'").append(ResourceUtil.getString(msg)).append("'}").toString());
        return new ModelAndView("apps/doc/personal/value");
    }

    /**
     * 仅用于测试。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView test(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/doc/favorite/test");
    }

    /**
     * 打开知识等级设置页面。
     *
     * @param request
     * @param response
     * @return
     */

    public ModelAndView toSetIntegralDaren(HttpServletRequest request, HttpServletResponse response) {
        // Opens the level settings page, which saveKnowledgeDarenSetting redirects back to.
        return new ModelAndView("apps/doc/community/integralDaren");
    }

    /**
     * 打开知识等级详情页面。
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView toDetailIntegralDaren(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/doc/community/integralDarenDetail");
    }

    /**
     * 打开知识广场框架页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView knowledgeSquareFrame(HttpServletRequest request, HttpServletResponse response) {

        return new ModelAndView("apps/doc/community/knowledgeSquareFrame");
    }

    /**
     * 打开知识广场首页页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView toKnowledgeSquare(HttpServletRequest request, HttpServletResponse response) {
        // Ranking is queried for the current account only. On failure, rankingInfo stays null and
        // the page still opens.
        Map<String, Object> parames = new HashMap<String, Object>();
        Map<String, Object> rankingInfo = null;
        parames.put("unitId", AppContext.currentAccountId());
        try {
            rankingInfo = knowledgeManager.queryKnowledgeRankingForRank(parames);
        } catch (BusinessException e) {
            log.error("", e);
        }
        return new ModelAndView("apps/doc/community/knowledgeSquare").addObject("rankingInfo", rankingInfo);
    }

    /**
     * 积分统计查看
     *
     * @param request
     * @param response
     * @return
     */

    public ModelAndView moreKnowledgeRanking(HttpServletRequest request, HttpServletResponse response) {
        // 获得 知识积分排行"榜"的id
        Long reportId = ReportsEnum.KnowledgeScoreStatistics.getKey();
        // Redirects to the performance report query with the ID of the knowledge score statistics
        // report and from=knowledge.
        return redirectModelAndView("/performanceReport/performanceQuery.do?method=queryMain&from=knowledge&reportId=" + reportId);
    }

    /**
     * 统计查看
     *
     * @param request
     * @param response
     * @return
     */

    public ModelAndView moreKnowlegeStatistics(HttpServletRequest request, HttpServletResponse response) {
        // 获得 知识积分增长趋势的id
        Long reportId = ReportsEnum.KnowledgeIncreaseStatistics.getKey();
        // Uses the same redirect as moreKnowledgeRanking, with the knowledge increase statistics
        // report ID.
        return redirectModelAndView("/performanceReport/performanceQuery.do?method=queryMain&from=knowledge&reportId=" + reportId);
    }

    /**
     * 跳转到知识等级列表
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView toKnowledgeRanklist(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // 登录人id
        Long loginUserId = AppContext.getCurrentUser().getId();
        Long accountId = AppContext.currentAccountId();
        Map<String, Object> param = ParamUtil.getJsonParams();
        // page defaults to "1". sortField and sortIndex are required, or toString throws.
        String sPage = param.get("page") == null ? "1" : param.get("page").toString();
        String sortField = param.get("sortField").toString();
        String sortIndex = param.get("sortIndex").toString();
        boolean isReload = "true".equals(param.get("isReload") + "");
        // sortIndex "0" marks the list as sorted by access count, which is passed to the page as
        // isAccessCount.
        boolean isAccessCount = "0".equals(sortIndex);
        int page = Integer.parseInt(sPage);
        // sortField may hold several comma-separated fields, all given to DocQueryEntity.
        String sortFileds[] = sortField.split(",");
        // 分页信息
        FlipInfo fpi = new FlipInfo();
        // On reload, pages 1 through page are fetched in one query as a single page of page × 18
        // rows. Page 3 gives one page of 54 rows, so the list a user has scrolled through is
        // rebuilt.
        if (isReload) {
            // 重新加载时一次取回前 page 页的数据
            fpi.setSize(page * 18);
            page = 1;
        }
        else {
            fpi.setSize(18);
        }
        fpi.setPage(page);

        DocQueryEntity docQueryEntity = new DocQueryEntity(param, sortFileds);
        // 查询有权限的个人文档
        List<DocZoneHotVO> docList = docActionUseManager.findPermissionPersonalDoc(fpi, accountId, docQueryEntity);
        if (isReload) {
            // 计算当前页码
            int size = fpi.getSize();
            // The page is worked out as (size + 18) / 18 from the size read back from fpi after
            // the query, then the size returns to 18. A size of 36 gives 54 / 18 = 3.
            int cPage = (size + 18) / 18;
            fpi.setPage(cPage);
            fpi.setSize(18);
        }
        // pages and total are read after the query, which fills them in.
        request.setAttribute("pages", fpi.getPages());
        request.setAttribute("total", fpi.getTotal());
        request.setAttribute("hotDoc", docList);
        // isAdmin is true when the user manages the current account's space.
        request.setAttribute("isAdmin", DocMVCUtils.isAccountSpaceManager(spaceManager, loginUserId, accountId));
        request.setAttribute("loginUserId", loginUserId);
        request.setAttribute("isAccessCount", isAccessCount);

        return new ModelAndView("apps/doc/community/squarePublicityTemp");
    }

    /**
     * 跳转到申请借阅(操作界面的申请借阅)【PC端】
     */
    public ModelAndView applyBorrow(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String docResourceId = request.getParameter("docId");
        // The docId parameter is passed to the view unchanged and unchecked.
        return new ModelAndView("apps/doc/community/applyBorrow", "docId", docResourceId);
    }

    /**
     * 个人知识库申请借阅处理(操作界面中的申请借阅处理)
     */
    public ModelAndView findPersonalBorrow(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // A default FlipInfo is used. The manager fills it, and the rows are then read from its
        // data list.
        FlipInfo flipInfo = new FlipInfo();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", AppContext.currentUserId());
        knowledgePageManager.findPersonalBorrow(flipInfo, param);
        List<DocPersonBorrowVO> borrowList = flipInfo.getData();
        return new ModelAndView("apps/doc/personal/borrowHandleTemp", "borrowList", borrowList);
    }

    /**
     * Setters through which the controller's collaborators are supplied; each only stores its
     * argument.
     */
    public void setKnowledgePageManager(KnowledgePageManager knowledgePageManager) {
        this.knowledgePageManager = knowledgePageManager;
    }

    public void setKnowledgeManager(KnowledgeManager knowledgeManager) {
        this.knowledgeManager = knowledgeManager;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public void setIndexManager(IndexManager indexManager) {
        this.indexManager = indexManager;
    }

    public void setOperationlogManager(OperationlogManager operationlogManager) {
        this.operationlogManager = operationlogManager;
    }

    public void setKnowledgeFavoriteManager(KnowledgeFavoriteManager knowledgeFavoriteManager) {
        this.knowledgeFavoriteManager = knowledgeFavoriteManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
        this.docAclNewManager = docAclNewManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setDocDao(DocDao docDao) {
        this.docDao = docDao;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

    public void setDocActionUseManager(DocActionUseManager docActionUseManager) {
        this.docActionUseManager = docActionUseManager;
    }

    /**
     * docActionManager is the only collaborator that also has a getter.
     */
    public DocActionManager getDocActionManager() {
        return docActionManager;
    }

    public void setDocActionManager(DocActionManager docActionManager) {
        this.docActionManager = docActionManager;
    }

    public void setDocSpaceManager(DocSpaceManager docSpaceManager) {
        this.docSpaceManager = docSpaceManager;
    }
}
