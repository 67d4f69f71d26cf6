/*
 * Holds the full-text index runtime: the enabled application names, one index wrapper per name,
 * the search facade and the two buffering queues. setIndexAllAppName and setConfigHolder are
 * expected before initialize. initialize then drops apps whose plugin is absent, makes sure the
 * base folder exists, builds the wrapper map, and creates the search object and queues. The
 * wrapper map, base folder, enable-implementation registry and local/remote mode are static, so
 * every instance shares them. Convertor reads the mode through isRemoteModel.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.ConfigHolder;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.queue.IndexIDQueue;
import com.rentedex.apps.index.queue.IndexInfoQueue;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 上下文
 */
public class IndexContext {
    private static final Log log = LogFactory.getLog(IndexContext.class);
    /**
     * 全文检索总目录
     */
    private static String baseFolder = Strings.getCanonicalPath(SystemProperties.getInstance().getProperty("index.folder"));

    private ConfigHolder configHolder;

    private IndexIDQueue idQueue;

    private IndexInfoQueue infoQueue;

    /**
     * 搜索操作接口
     */
    private IndexSearch indexSearch;


    private List<String> indexAllAppName;
    /**
     * Filled by initialize with the ApplicationCategoryEnum key of each remaining app name, in the
     * same order as indexAllAppName.
     */
    private List<Integer> indexAllAppInt = new ArrayList<Integer>();

    /**
     * 全文检索各个模块接口实现注册表
     */
    private static volatile Map<String, IndexWapper> indexMap;
    private static Map<Integer, IndexEnable> indexEnableMap;
    
    
    /**
     * Defaults to local. Only a value equal to "remote", ignoring case, switches Convertor to
     * path-based file access.
     */
    private static String modelName = "local";

    public IndexContext() {
    }

    /**
     * Reads indexAllAppName and the configHolder field directly, so both must be set first.
     * Everything is inside one catch, so a failure part way is logged and leaves later fields such
     * as the queues unset.
     */
    public void initialize() {
		  long start = System.currentTimeMillis();
          try {
            
              // Apps whose plugin is not installed are removed from the name list in place. The
              // list passed to setIndexAllAppName is therefore changed too, and no wrapper is
              // built for those apps.
              if (!AppContext.hasPlugin("edoc")) {
                  indexAllAppName.remove("edoc");
              }
              if (!AppContext.hasPlugin("form")) {
                  indexAllAppName.remove("form");
              }
              if (!AppContext.hasPlugin("collaboration")) {
                  indexAllAppName.remove("collaboration");
              }
              if (!AppContext.hasPlugin("taskmanage")) {
                  indexAllAppName.remove("taskManage");
              }
              if (!AppContext.hasPlugin("plan")) {
                  indexAllAppName.remove("plan");
              }
              if (!AppContext.hasPlugin("meeting")) {
                  indexAllAppName.remove("meeting");
              }
              if (!AppContext.hasPlugin("calendar")) {
                  indexAllAppName.remove("calendar");
              }
              if (!AppContext.hasPlugin("news")) {
                  indexAllAppName.remove("news");
              }
              if (!AppContext.hasPlugin("bulletin")) {
                  indexAllAppName.remove("bulletin");
              }
              if (!AppContext.hasPlugin("inquiry")) {
                  indexAllAppName.remove("inquiry");
              }
              if (!AppContext.hasPlugin("bbs")) {
                  indexAllAppName.remove("bbs");
              }
              if (!AppContext.hasPlugin("doc")) {
                  indexAllAppName.remove("doc");
              }
              if (baseFolder == null) {
                  baseFolder = Strings.getCanonicalPathAndCreate(SystemEnvironment.getA8BaseFolder() + "/index");
              } else {
                  File folder = new File(baseFolder);
                  if (!folder.exists()) {
                      folder.mkdirs();
                  }
              }

              // Double-checked locking: only the first initialize in the JVM builds the map, and
              // later instances reuse it even if their app lists differ.
              if (indexMap == null) {
                  synchronized (IndexContext.class) {
                      if (indexMap == null) {
                          Map<String, IndexWapper> map = new HashMap<String, IndexWapper>();
                          for (String indexName : indexAllAppName) {
                              try {
                                  String indexPath = baseFolder + File.separator + indexName;
                                  IndexHolder indexHolder = new IndexHolder(indexPath, configHolder.getAnalyzer(),indexName);
                                  IndexWapper indexWapper = new IndexWapper(indexHolder, configHolder);
                                  map.put(indexName, indexWapper);
                              } catch (Exception e) {
                                  log.error("初始化 IndexContext 异常", e);
                              }

                          }
                          // The map is published only after it is fully filled, so other threads
                          // never see a partial map.
                          indexMap = map;
                      }
                  }

              }

              indexSearch = new IndexSearch(this);

              infoQueue = new IndexInfoQueue();
              idQueue = new IndexIDQueue();
              
              indexAllAppInt.clear();
              for(String str:indexAllAppName) {
            	  // valueOf throws for a name that is not an enum constant. The outer catch then
            	  // logs it, leaving this list holding only the keys converted so far.
            	  indexAllAppInt.add(ApplicationCategoryEnum.valueOf(str).key());
              }
          } catch (Exception ex) {
              log.error("", ex);
          }
          log.info("加载全文检索底层接口配置信息: " + indexAllAppName + ". 耗时: " + (System.currentTimeMillis() - start) + " MS");
      }

    /**
     * Creates a default ConfigHolder on first access. initialize does not use this getter.
     */
    public ConfigHolder getConfigHolder() {
        if (configHolder == null)
            configHolder = new ConfigHolder();
        return configHolder;
    }

    public void setConfigHolder(ConfigHolder indexConfig) {
        this.configHolder = indexConfig;
    }

    public IndexInfoQueue getInfoQueue() {
        return infoQueue;
    }

    public IndexIDQueue getIdQueue() {
        return idQueue;
    }

    public IndexWapper getIndexWapper(String indexName) {
        // The edocSend, edocRec and edocSign categories share the single edoc index. A null
        // indexName throws here.
        if (indexName.equals(ApplicationCategoryEnum.edocSend.name()) || indexName.equals(ApplicationCategoryEnum.edocRec.name())
                || indexName.equals(ApplicationCategoryEnum.edocSign.name())) {
            return indexMap.get(ApplicationCategoryEnum.edoc.name());
        } else {
            return indexMap.get(indexName);
        }
    }

    /**
     * 调度写索引任务
     */
    public void scheduleWappersJob() throws IndexException {
        // The values are copied into a list before iterating. A failure in one wrapper is logged,
        // and the remaining wrappers are still scheduled.
        List<IndexWapper> list = new ArrayList<IndexWapper>(indexMap.values());
        for (IndexWapper wapper : list) {
            try {
                wapper.scheduleJob();
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

    /**
     * Sums pending insert counts over all wrappers. For example, wrappers holding 3 and 5 pending
     * documents give 8.
     */
    public int indexDocQueueSize() {
        int size = 0;
        List<IndexWapper> list = new ArrayList<IndexWapper>(indexMap.values());
        for (IndexWapper wapper : list) {
            size += wapper.insertListSize();
        }
        return size;
    }

    public IndexSearch getIndexSearch() {
        return indexSearch;
    }

    public static String getBaseFolder() {
        return baseFolder;
    }

    
    public static Map<Integer, IndexEnable> getIndexEnableMap(){
    	// Created lazily on first call. Registrations made through the returned map are visible to
    	// getIndexEnableImpl.
    	if(indexEnableMap == null) indexEnableMap = new HashMap<Integer, IndexEnable>();
    	return indexEnableMap;
    }
    public static IndexEnable getIndexEnableImpl(Integer appKey) { 
    	// Returns null when nothing has been registered yet, as well as for an unknown key.
    	if(indexEnableMap == null)return null;
    	return indexEnableMap.get(appKey);
    }
    
    public List<Integer> getAllAppInt(){
    	return indexAllAppInt;
    }
    
    public List<String> getIndexAllAppName(){
    	return this.indexAllAppName;
    }

	/**
	 * The mode is static, so it applies to every instance and to Convertor at once.
	 */
	public static void setModelName(String modelName) {
		IndexContext.modelName = modelName;
	}

	public static boolean isRemoteModel() {
		return "remote".equalsIgnoreCase(modelName);
	}

	public void setIndexAllAppName(List<String> indexAllAppName) {
		this.indexAllAppName = indexAllAppName;
	}
}
