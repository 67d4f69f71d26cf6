/*
 * Static helpers that turn discussion articles, boards and reply text into display strings for JSP
 * pages. The PageContext overloads pull the page's JSTL resource bundle and delegate to the
 * ResourceBundle overloads. Those overloads read their labels through ResourceUtil instead of that
 * bundle. Subject text is trimmed to a byte budget that shrinks for each badge. Names and board
 * names depend on the current user and account taken from AppContext. Reply text has bracketed
 * face codes swapped for image tags using two static lookup tables.
 */
package com.rentedex.v3x.bbs.taglibs;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.webmodel.ArticleModel;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

import org.apache.taglibs.standard.tag.common.fmt.BundleSupport;

/**
 * 讨论区标签函数
 */
public class BbsFunction {
    /**
     * 显示讨论主题
     * 
     * @param articleModel
     * @param length
     * @param pageContext
     * @return
     */
    public static String showSubject(ArticleModel articleModel, int length, PageContext pageContext) {
        // 加载本地化资源文件
        LocalizationContext locCtxt = BundleSupport.getLocalizationContext(pageContext);
        ResourceBundle bundle = locCtxt.getResourceBundle();
        return showSubject(articleModel, length, bundle);
    }
    /**
     * 显示讨论主题
     * 
     * @param articleModel
     * @param length
     * @param bundle
     * @return
     */
    public static String showSubject(ArticleModel articleModel, int length, ResourceBundle bundle) {
        if (articleModel == null)
            return null;
        
        String str = "";
        String label;
        if (articleModel.getTopSequence().intValue() > 0) {
            label = ResourceUtil.getString("bbs.top.label");
            str = str + "<font color='red'>[" + label + "]</font>";
            // Each badge costs its label's byte length plus 2 for the brackets, using the platform
            // default charset. For example, a limit of 40 with a 6-byte label leaves 32 for the
            // title.
            length = length - (label.getBytes()).length - 2;
        }
        
        String eliteLabel = null;
        // 是否显示精华
        if (articleModel.getEliteFlag()) {
            eliteLabel = ResourceUtil.getString("bbs.elite.label");// 精华
            // The elite badge is charged against the budget here even though it is appended after
            // the title.
            length = length - (eliteLabel.getBytes()).length - 2;
        }
        
        // 主题
        str = str + Functions.toHTML(Strings.getLimitLengthString(articleModel.getArticleName(), length, "..."));
        
        // The title is HTML-escaped, but the badge markup and labels around it are not, with the
        // top badge before the title and the elite badge after it.
        if (articleModel.getEliteFlag()) {
            str = str + "<font color='red'>[" + eliteLabel + "]</font>";
        }
        
        return str;
    }
    
    /**
     * 显示讨论的发起人
     * 
     * @param model
     * @param pageContext
     * @return
     */
    public static String showName(ArticleModel model, PageContext pageContext) {
        // 加载本地化资源文件
        LocalizationContext locCtxt = BundleSupport.getLocalizationContext(pageContext);
        ResourceBundle bundle = locCtxt.getResourceBundle();
        return showName(model, bundle);
    }
    public static String showName(ArticleModel model, ResourceBundle bundle) {
        if (model == null)
            return null;
        String str = "";
        // 是管理员或者当前用户所发，则显示实名
        long userId = AppContext.currentUserId();
        long memberId = model.getIssueUser().longValue();
        
        // The anonymous label is shown only when the flag is TRUE (a null flag means real name),
        // the viewer is not the author and the viewer is not a board admin. A null board skips the
        // admin check, so anonymity then holds.
        if (Boolean.TRUE.equals(model.isAnonymousFlag()) && (userId != memberId)
                && (model.getBoard() == null || !model.getBoard().getAdmins().contains(userId))) {
            str += ResourceUtil.getString("anonymous.label");
        } else {
            str += Functions.showMemberName(memberId);
        }
        
        return str;
    }
    
    /**
     * 显示版块名称
     * 
     * @param model
     * @return
     */
    public static String showBoardName(ArticleModel model) {
        if (model == null)
            return null;
        V3xBbsBoard board = model.getBoard();
        if (board == null)
            return null;
        // 版块是否有关联的单位或者项目
        if (board.getAccountId() != null && board.getAffiliateroomFlag() != Constants.SpaceType.group.ordinal()) {
            long loginAccount = AppContext.currentAccountId();
            // Boards with affiliate flag 5 or 6, or belonging to the viewer's own account, get no
            // prefix. For example, a board of account 200 viewed from account 100 renders as
            // "(ShortName)BoardName".
            if (board.getAffiliateroomFlag() != 5 && board.getAffiliateroomFlag() != 6
                    && loginAccount != board.getAccountId().longValue()) {
                // The account entity is fetched through Functions.getEntity only to read its short
                // name for the prefix.
                V3xOrgAccount account = (V3xOrgAccount) Functions.getEntity("Account", board.getAccountId());

                String accountShortName = account.getShortName();
                return "(" + accountShortName + ")" + board.getName();
            } else {
                return board.getName();
            }
        } else {
            return board.getName();
        }
    }
    
    public static String getBoardImage(Long boardId) {
        String image = "cover_1.jpg";
        String str = String.valueOf(boardId);
        // Only the last character of the decimal id picks the cover, pairing digits 0/9, 1/8, 2/7,
        // 3/6 and 4/5. For example, id 1234567 ends in 7 and gets cover_3.jpg. A null id becomes
        // "null", ends in "l" and falls back to cover_1.jpg.
        str = str.substring(str.length() - 1);
        if("0".equals(str) || "9".equals(str)) {
            image = "cover_1.jpg";
        } else if("1".equals(str) || "8".equals(str)) {
            image = "cover_2.jpg";
        } else if("2".equals(str) || "7".equals(str)) {
            image = "cover_3.jpg";
        } else if("3".equals(str) || "6".equals(str)) {
            image = "cover_4.jpg";
        } else if("4".equals(str) || "5".equals(str)) {
            image = "cover_5.jpg";
        }
        
        return image;
    }
    
    /**
     * Double-brace initialization fills this table once at class load; it maps Chinese face codes
     * to face numbers 1 to 32 and is consulted only after faceTitle misses.
     */
    private static Map<String, String> faceTitle_cn = new HashMap<String, String>(){{
        put("[微笑]", "1");// START  图标替换
        put("[呲牙]", "2");
        put("[坏笑]", "3");
        put("[偷笑]", "4");
        put("[可爱]", "5");
        put("[调皮]", "6");
        put("[爱心]", "7");
        put("[鼓掌]", "8");
        put("[疑问]", "9");
        put("[晕]", "10");
        put("[再见]", "11");
        put("[抓狂]", "12");
        put("[难过]", "13");
        put("[流汗]", "14");
        put("[流泪]", "15");
        put("[得意]", "16");
        put("[发怒]", "17");
        put("[嘘]", "18");
        put("[惊恐]", "19");
        put("[鸭梨]", "20");
        put("[赞]", "21");
        put("[奖状]", "22");
        put("[握手]", "23");
        put("[胜利]", "24");
        put("[祈祷]", "25");
        put("[强]", "26");
        put("[蛋糕]", "27");
        put("[礼物]", "28");
        put("[OK]", "29");
        put("[饭]", "30");
        put("[咖啡]", "31");
        put("[玫瑰]", "32");
    }}; 
    
    /**
     * Each code [5_n], for n from 1 to 32, maps to n, which becomes the 5_n.gif file name built in
     * showReplyContent.
     */
    private static Map<String, String> faceTitle = new HashMap<String, String>(){{
        put("[5_1]", "1");// START  图标替换
        put("[5_2]", "2");
        put("[5_3]", "3");
        put("[5_4]", "4");
        put("[5_5]", "5");
        put("[5_6]", "6");
        put("[5_7]", "7");
        put("[5_8]", "8");
        put("[5_9]", "9");
        put("[5_10]", "10");
        put("[5_11]", "11");
        put("[5_12]", "12");
        put("[5_13]", "13");
        put("[5_14]", "14");
        put("[5_15]", "15");
        put("[5_16]", "16");
        put("[5_17]", "17");
        put("[5_18]", "18");
        put("[5_19]", "19");
        put("[5_20]", "20");
        put("[5_21]", "21");
        put("[5_22]", "22");
        put("[5_23]", "23");
        put("[5_24]", "24");
        put("[5_25]", "25");
        put("[5_26]", "26");
        put("[5_27]", "27");
        put("[5_28]", "28");
        put("[5_29]", "29");
        put("[5_30]", "30");
        put("[5_31]", "31");
        put("[5_32]", "32");
    }}; 
    
    public static String showReplyContent(String contentStr, Boolean isTop) {
        if (Strings.isEmpty(contentStr))
            return "";
        
        // A null flag is treated as false, so that content takes the fully escaped path.
        if(isTop == null) {
            isTop = false;
        }
        
        // The reluctant quantifier matches each shortest bracketed run, so "[5_1][5_2]" gives two
        // matches rather than one.
        String regex = "\\[.+?\\]";
        Pattern pattern = Pattern.compile(regex); // 编译正则表达式
        String matchContent = "";
        // Top content keeps its HTML after XSS trimming, while other content is fully escaped.
        // Faces are swapped in after either step, so the inserted img tags themselves stay
        // unescaped.
        if(isTop) {
            matchContent = Functions.trimXSSHtml(contentStr);
        }
        else {
            matchContent = Functions.toHTML(contentStr);
        }
        
        Matcher matcher = pattern.matcher(matchContent); // 定义匹配器
        StringBuffer buffer = new StringBuffer(); 
        while (matcher.find()) {
            // The numbered codes are looked up first and the Chinese codes only when that lookup
            // comes back blank.
            String faceNumber = faceTitle.get(matcher.group(0));
            if(Strings.isBlank(faceNumber)){
                faceNumber = faceTitle_cn.get(matcher.group(0));
            }
            // Bracket text found in neither table is not replaced here, and the next
            // appendReplacement or the final appendTail copies it through unchanged.
            if(Strings.isNotBlank(faceNumber)) {
                // For example, "[5_3]" becomes an img tag pointing to
                // /apps_res/uc/chat/image/face/5_3.gif under the application context path.
                matcher.appendReplacement(buffer, "<img src='" + SystemEnvironment.getContextPath() + "/apps_res/uc/chat/image/face/5_" + faceNumber + ".gif'>");
            }
        }
        // appendTail copies the text after the last replacement; without it everything past the
        // final face code would be lost.
        matcher.appendTail(buffer);
        
        return buffer.toString();
    }
}
