package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.Potent;

public class DocPotentUtils {

    /**
     * 
     * <p>Title: cutOutPotent</p>
     * @param entranceType 获取现在所处于的界面类型
     * @param potent 通过userId获取的potent
     * @param isPersonalLibAdmin 是否为个人知识库授权管理员
     * @return 裁剪过的potent
     */
    public static Potent cutOutPotent(EntranceTypeEnum entranceType,
			Potent potent, boolean isPersonalLibAdmin) {
    	// Borrow and share cabinets get a new Potent with only list and share set. Personal
    	// library admins get all rights except share. Every other case returns the given potent
    	// unchanged.
    	Potent p = new Potent();

		if (EntranceTypeEnum.borrowOut.equals(entranceType)) {
			// 借阅柜
			p.setList(true);
			p.setpShare(true);
		} else if (EntranceTypeEnum.shareOut.equals(entranceType)) {
			// 共享柜
			p.setList(true);
			p.setpShare(true);
		} else if (EntranceTypeEnum.borrowOrShare.equals(entranceType)) {
			// 借阅/共享柜
			p = potent;
		} else if (isPersonalLibAdmin) {
			// 个人知识 授权管理员 有所有权限
			p = new Potent(Potent.allPotent);
			p.setpShare(false); // 去掉分享权限(不随管理员而授权)
		} else {
			p = potent;
		}
		return p;
    }

}
