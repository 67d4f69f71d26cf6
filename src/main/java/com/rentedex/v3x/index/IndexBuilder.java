/*
 * Builds, once per JVM, a map from index name to IndexWapper: one for each configured category
 * name, plus "author" when that folder exists under A8.index.folder. getIndexes builds the map
 * lazily on its first call. The build is synchronized, and the map is published through a volatile
 * field.
 */
package com.rentedex.v3x.index;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexBuilder {

        private static final Log log = LogFactory.getLog(IndexBuilder.class);

        /**
         * Volatile so that a thread reading a non-null map also sees the entries put into it
         * before it was assigned.
         */
        private static volatile Map<String, IndexWapper> indexMap;
        
        /**
         * Looked up from the application context when the class loads, so that bean must exist
         * before IndexBuilder is first used.
         */
        private static IndexApplicationCategoryUtil indexUtil = (IndexApplicationCategoryUtil) ApplicationContextHolder.getBean("indexApplicationCategoryUtil");

        /**
         * 获取所有索引
         */
        public static Map<String, IndexWapper> getIndexes(final ConfigHolder config) throws IOException {
            // Unlocked fast path; only callers that see null enter the synchronized build.
            if (indexMap == null) {
                IndexBuilder.buildIndex(config);
            }
            return indexMap;
        }

        /**
         * 构建所有索引
         */
        private synchronized static void buildIndex(final ConfigHolder config) throws IOException
        {
            // Re-checked under the lock so a thread that waited behind the first builder returns
            // without building a second map.
            if (IndexBuilder.indexMap != null) {
                return;
            }
            // Filled locally and assigned only at the end, so readers never see a half-built map.
            Map<String, IndexWapper> map = new HashMap<String, IndexWapper>();

            List<String> indexNames = new ArrayList<String>();
            // Copied into a new list so that adding "author" does not change the bean's configured
            // list.
            if (indexUtil.getIndexAllAppName() != null) {
                indexNames.addAll(indexUtil.getIndexAllAppName());
            }

            if(new File(SystemProperties.getInstance().getProperty("A8.index.folder")+File.separator+"author").exists()){

                indexNames.add("author");
            }

            for(String indexName : indexNames){
                try {
                        String indexPath = IndexBuilder.getIndexpath(indexName);
                        IndexHolder indexHolder = new IndexHolder(indexPath, config.getAnalyzer());
                        IndexWapper indexWapper = new IndexWapper(indexHolder, config, indexName);
                        map.put(indexName, indexWapper);
                } catch (Exception e) {
                        log.error("", e);
                }
            }
            // The config only matters on the first build; later calls with another config get the
            // same map.
            IndexBuilder.indexMap = map;
        }

        private static String getIndexpath(String appName)
        {
                // E.g. a folder of /data/index and the name news give the canonical form of
                // /data/index/news.
                return Strings.getCanonicalPath(SystemProperties.getInstance().getProperty("A8.index.folder") + File.separator + appName);
        }

}
