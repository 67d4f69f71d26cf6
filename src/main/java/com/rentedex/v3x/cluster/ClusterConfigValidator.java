/*
 * Checks at startup that a node's configuration matches the cluster's main server, using
 * ConfigValidate notifications. Constructing the single instance registers a listener. validate()
 * then broadcasts this node's cluster index as a String and waits. A main node answers each String
 * request with collect() data plus its address, clock, bug and patch lists. A slave that gets the
 * answer to its own request compares the clock, patches and bugs, then takes over the master's
 * common settings and checks shared directories by marker files. A main node that receives an
 * answer exits, because another main is running. The volatile ok flag, set by the listener, ends
 * validate()'s wait.
 */
package com.rentedex.v3x.cluster;

import com.rentedex.v3x.cluster.notification.NotificationFactory;
import com.rentedex.v3x.cluster.notification.NotificationListener;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.BugPatchIndexManagerBean;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheObject;
import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 集群配置检查。应用服务器启动时，从服务器向主服务器获取配置信息，并检查与当前配置是否一致。
 * 
 * 
 */
public final class ClusterConfigValidator {

	private static final NotificationType TYPE_CONFIG_VALIDATE = NotificationType.ConfigValidate;

	private static final ClusterConfigValidator INSTANCE = new ClusterConfigValidator();

	private static final Log LOG = LogFactory
			.getLog(ClusterConfigValidator.class);

	private static final Log console = LogFactory.getLog("console");

	/**
	 * Both sets are filled once by refreshConfig from PropertiesReader and then reused by every
	 * later collect call.
	 */
	private static Set<String> parameters = null;

	private static Set<String> paths = null;

	public static ClusterConfigValidator getInstance() {
		return INSTANCE;
	}

	private ClusterConfigValidator() {
		init();
	}

	/**
	 * Volatile because the listener's thread writes it while validate() polls it from the starting
	 * thread.
	 */
	private transient volatile boolean ok = false;
	
	private void init() {
		final boolean isClusterMain = ClusterConfigBean.getInstance()
				.isClusterMain();
		// isClusterMain is captured once here, so the listener keeps the role the node had at
		// construction. It dispatches on the payload: a String is a request, anything else is
		// taken as a Properties[] reply.
		NotificationManager.getInstance().register(
				new NotificationListener() {
					private static final String KEY_SENDER = "RequestSender";
					private static final String KEY_SENDER_ADDR = "SenderAddress";

					@Override
					public NotificationType getType() {
						return TYPE_CONFIG_VALIDATE;
					}

					@Override
					public void handle(Object o) {
						if(o instanceof String){
							if (!isClusterMain) {
								// 从服务器不处理检查请求，只有主服务器广播本机配置信息
								LOG.debug("从服务器接收到其它节点的配置检查请求，忽略。");
								return;
							}
							LOG.info("接收到从服务器配置检查的请求。" + o);
							Properties[] data = collect();
							// The requester's index is returned in the reply so each slave can
							// tell whether the answer is for its own request.
							data[0].put(KEY_SENDER, o);
							data[0].put(KEY_SENDER_ADDR, NotificationManager
									.getInstance().getLocalAddress());
							data[0].put("currentTimeMillis", System.currentTimeMillis());
							
							data[0].put("BUGS", BugPatchIndexManagerBean.getInstance().getBUGS());
							data[0].put("PATCHS", BugPatchIndexManagerBean.getInstance().getPATCHS());
							
							NotificationManager.getInstance().send(
									TYPE_CONFIG_VALIDATE,
									data,
									true);
							LOG.info("推送配置信息。");
						}else{ // 已经通过检查的不再处理
							// A slave that has already passed ignores later replies. A main node
							// never skips, because any reply means another main answered.
							if(ok && !isClusterMain)
								return;
							Properties[] config = (Properties[]) o;
							Properties mainServerConfig = config[0];
							String mainServerName = mainServerConfig.getProperty(KEY_SENDER_ADDR);
							LOG.debug("Main Server:" + mainServerName);
							if(isClusterMain){
								ok = false;
								out("已经有一个主服务器" + mainServerName + "在运行，同一集群只能启动一个主服务器。请检查您的配置！");
							}else{
								LOG.info("接收到主服务器"+mainServerName+"的配置信息，开始检查。");
								// Replies to other slaves' requests are ignored, leaving ok
								// unchanged.
								if(NotificationManager.getInstance().getClusterIndex().equals(mainServerConfig.get(KEY_SENDER))){
									long serverTime = (Long)mainServerConfig.get("currentTimeMillis");
									// For example, a master 10,000 ms ahead gives a difference of
									// 10000, which is over 3000, and the message shows 10 seconds;
									// integer division turns 3,500 ms into 3.
									long timeDiff = serverTime - System.currentTimeMillis();
									if(Math.abs(timeDiff) > 3000){
										String msg = "主服务器时间与当前服务器时间不一致，请调整您的系统时间！ ［主服务器时间 - 当前服务器时间 = "+(timeDiff/1000)+" 秒］ 服务器时间差异必须小于3秒。";
										out(msg);
										return;
									}
									
									List<String> mainPATCHS = (List)mainServerConfig.get("PATCHS");
									List<String> localPATCHS = BugPatchIndexManagerBean.getInstance().getPATCHS();
									// isEqualCollection ignores order but counts duplicates, so
									// [a,a] and [a] differ.
									if(!CollectionUtils.isEqualCollection(mainPATCHS, localPATCHS)){
										String msg = "当前服务器与主服务器的月修复包程序不一致。主："+mainPATCHS+"; 本机: "+localPATCHS;
										out(msg);
										return;
									}
									
									List<String> mainBUGS = (List)mainServerConfig.get("BUGS");
									List<String> localBUGS = BugPatchIndexManagerBean.getInstance().getBUGS();
									if(!CollectionUtils.isEqualCollection(mainBUGS, localBUGS)){
										String msg = "当前服务器与主服务器的BUG补丁包程序不一致。主："+mainBUGS+"; 本机: "+localBUGS;
										out(msg);
										return;
									}
									
									// ok becomes true only after the clock, patch and bug checks
									// pass and validate(config) succeeds.
									ok = validate(config);
								}else{
									LOG.debug("未发检查请求，忽略检查");
								}
							}
						}
					}
				});
	}

	public synchronized void validate() {
		boolean isClusterMain = ClusterConfigBean.getInstance()
				.isClusterMain();

		if(isClusterMain){
			console.info("与其他集群节点握手，请等待20秒...");
		}else{
			console.info("当前是从服务器，开始从主服务器同步配置信息(最长需要20秒)...");
		}
		
		NotificationFactory manager = NotificationManager.getInstance();
		// A main node starts as passed and skips the wait; it still exits if the listener receives
		// another main's reply. A slave starts false and passes only through the listener.
		ok = isClusterMain;
		// 发起集群配置校验请求公告
		manager.send(TYPE_CONFIG_VALIDATE, manager.getClusterIndex());

		// 等待检查结果，最多20秒，未通过则退出。
		// On a main node the loop is skipped. A slave polls every 2 seconds, at most 10 times, for
		// about 20 seconds in all.
		int counter = 0;
		while (!ok && counter++ < 10) {
			try {
				Thread.currentThread().sleep(2000);
			} catch (InterruptedException e) {
				LOG.error(e.getLocalizedMessage(), e);
			}
		}
		if (!ok) {
			if (isClusterMain)
				out("不能启动集群/双机的主服务器，请确认同一集群没有别的主服务器在运行。");
			else
				out("不能启动集群/双机的从服务器，请确认主服务器已经启动并且正确配置。");
		}
	}

	/**
	 * Logs fatally, prints a banner, waits 5 seconds and ends the JVM with -1, so callers never
	 * continue after it.
	 */
	private void out(String msg) {
		LOG.fatal(msg);
		System.out
				.println("**************************************************************************");
		System.out.println("");
		System.out.println("Exception,Warn : " + msg);
		System.out.println("");
		System.out
				.println("**************************************************************************");
		try{
			Thread.sleep(5000);
		}catch(Throwable e){}
		System.exit(-1);
	}

	/**
	 * Expects {extra info, common settings, directories} and returns false if fewer than three
	 * entries arrive. The master's common settings replace the local SystemProperties and are
	 * cached as "masterProperties". A directory mismatch is only printed to the console; the
	 * result stays true.
	 */
	private boolean validate(Properties[] config) {
		if (config == null || config.length < 3)
			return false;
		SystemProperties.getInstance().init(config[1]);

		// 缓存主服务器的公共配置
		CacheAccessable factory = CacheFactory
				.getInstance(SystemProperties.class);
		CacheObject<Properties> cacheObj = factory.createObject("masterProperties");
		cacheObj.set(config[1]);

		// 对比虚拟目录
		for (Object key : config[2].keySet()) {
			if (!validatePath(key.toString(), config[2]))
				console.error("集群检查：配置的目录不一致："+key);
		}
		return true;
	}

	/**
	 * 收集配置
	 * 
	 * @return ｛附加信息，公共配置，虚拟目录｝
	 */
	public Properties[] collect() {
		this.refreshConfig();
		// ｛附加信息，公共配置，虚拟目录｝
		Properties[] result = new Properties[3]; 
		// Left empty here; the listener adds the sender, address, time, bugs and patches before
		// sending.
		result[0] = new Properties();

		// 配置
		Properties config = new Properties();
		for (String name : parameters) {
			String param = collectParameter(name);
			// A null value becomes "" because Properties, as a Hashtable, rejects null values.
			param = param == null ? "" : param;
			config.put(name, param);
		}
		result[1] = config;

		// 虚拟目录
		config = new Properties();
		for (String name : paths) {
			// Each directory gets a fresh random id and a marker under it, which the slave later
			// looks for.
			config.put(name, collectPath(name));
		}
		result[2] = config;

		return result;
	}

	// 只读取一次配置
	private void refreshConfig() {
		// Only the first call reads the sets, and later calls keep them even if the source
		// changes.
		if (parameters != null)
			return;
		Set<String>[] prop = PropertiesReader.readProperties();
		parameters = prop[0];
		paths = prop[1];
	}

	public boolean validateParameter(String name, Properties config) {
		String localValue = SystemProperties.getInstance().getProperty(name);
		// A setting missing locally counts as a mismatch, even if the other side also lacks it.
		if (localValue != null)
			return localValue.equals(config.get(name));
		else
			return false;
	}

	public String collectParameter(String name) {
		return SystemProperties.getInstance().getProperty(name);
	}

	public String collectPath(String name) {
		// The id is the UUID's high 64 bits, so it can be negative, and it names the marker under
		// the directory's cluster folder.
		long id = UUID.randomUUID().getMostSignificantBits();
		try {
			String path = this.getLocalPath(name, String.valueOf(id));
			LOG.debug("Path:" + name + ":" + id + ":" + path);
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
				file.createNewFile();
				LOG.debug("create new file:" + path);
			}
		} catch (IOException e) {
			LOG.error("收集目录配置信息，生成标识文件出错。", e);
		}
		return String.valueOf(id);
	}

	/**
	 * Uses the master's id under the local root for the same setting. The marker exists only if
	 * both nodes see the same storage, and it is deleted once found, so each marker passes one
	 * check.
	 */
	public boolean validatePath(String name, Properties config) {
		LOG.debug("validate path:" + name);
		String localPath = this.getLocalPath(name, config.getProperty(name));
		LOG.debug("check file:" + localPath);
		File file = new File(localPath);
		boolean exists = file.exists();
		if (exists){
			file.delete();
		}
		return exists;
	}

	/**
	 * A root of /data/upload with id 123 gives /data/upload/cluster/123; an unset property gives
	 * "null/cluster/123".
	 */
	private String getLocalPath(String name, String id) {
		String path = SystemProperties.getInstance().getProperty(name);
		path = path + "/" + "cluster" + "/" + id;
		return path;
	}
}
