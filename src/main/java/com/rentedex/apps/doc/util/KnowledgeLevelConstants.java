/*
 * Keeps a shared cache mapping each knowledge level to a "min,max" score string, filled with ten
 * fixed ranges at class load. isUpgrade reads the upper bounds to find thresholds crossed by a
 * score change, and updateKnowledgeLevel overwrites one entry, so later isUpgrade calls use the
 * new bounds.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.util.db.DocSessionFactory;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;

import java.util.Set;

public class KnowledgeLevelConstants {
	
	//存储知识等级
	public static CacheMap<Integer,String> KNOWLEDGE_LEVEL = null;
	
	static {
		KNOWLEDGE_LEVEL = CacheFactory.getInstance(DocSessionFactory.class).createMap("KNOWLEDGE_LEVEL");
		//等级积分数据，暂时写死。
		KNOWLEDGE_LEVEL.put(1, "0,50");
		KNOWLEDGE_LEVEL.put(2, "50,500");
		KNOWLEDGE_LEVEL.put(3, "500,1000");
		KNOWLEDGE_LEVEL.put(4, "1000,2500");
		KNOWLEDGE_LEVEL.put(5, "2500,5000");
		KNOWLEDGE_LEVEL.put(6, "5000,9000");
		KNOWLEDGE_LEVEL.put(7, "9000,12000");
		KNOWLEDGE_LEVEL.put(8, "12000,15000");
		KNOWLEDGE_LEVEL.put(9, "15000,25000");
		// Level 10 has no real upper bound; isUpgrade skips it, so this second number is never
		// compared.
		KNOWLEDGE_LEVEL.put(10, "25000,-10000");//10为最高等级
	}
	
	/**
	 * Returns the highest level whose upper bound m satisfies originalScore <= m < finalScore, or
	 * -1 if none; e.g. 400 to 1200 crosses 500 (level 2) and 1000 (level 3) but not 2500, giving
	 * 3.
	 */
	public static int isUpgrade(Double originalScore,Double finalScore){
		int level = -1;//升级等级，未升级返回-1
		Set<Integer> levelKeys = KNOWLEDGE_LEVEL.keySet();
		for (Integer leveKey : levelKeys) {
			String scoreScope = KNOWLEDGE_LEVEL.get(leveKey);
			String[] temp = scoreScope.split(",");
			Double maxScore = Double.valueOf(temp[1]);
			if(leveKey != 10){//10级无区间
				if (originalScore <= maxScore && finalScore > maxScore) {
					level = level> leveKey?level: leveKey;//取升级最高的
				}
			} 
		}
		return level;
	}
	
	public static void updateKnowledgeLevel(DocRankingPO docRanking){
		int level = Integer.valueOf(docRanking.getIntegralLevel());
		double minScore = docRanking.getMinScore();
		double maxScore = docRanking.getMaxScore();
		// Doubles concatenate as e.g. "0.0,50.0", which isUpgrade still parses with
		// Double.valueOf.
		String scoreStr = minScore+","+maxScore;
		KNOWLEDGE_LEVEL.put(level, scoreStr);
	}

}
