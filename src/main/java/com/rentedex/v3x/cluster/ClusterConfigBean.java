/*
 * Reads the cluster settings once from cluster.properties, found three directories above the
 * application folder under base/conf, and keeps them in a single lazily created instance. If
 * clustering is enabled but the name or host index is blank, it prints a banner and ends the
 * process. The local-address and host-list getters read JVM system properties on each call rather
 * than the file.
 */
package com.rentedex.v3x.cluster;

import com.rentedex.v3x.common.SystemEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 加载集群配置文件
 * 
 */
public class ClusterConfigBean {

	private static final Log log = LogFactory
			.getLog("com.rentedex.v3x.ClusterConfigBean");

	/**
	 * Created and initialised together on the first getInstance call; later calls return the same
	 * object without reading the file again.
	 */
	private static ClusterConfigBean bean = null;

	private boolean clusterEnabled;

	private boolean clusterMain;

	private String clusterName;

	/**
	 * Kept as the raw text from the file; it is null when the key is absent.
	 */
	private String clusterHostIndex;

	private ClusterConfigBean() {
	}

	public static ClusterConfigBean getInstance() {
		if (bean == null) {
			bean = new ClusterConfigBean();
			bean.init();
		}
		return bean;
	}

	private void init() {
		String separator = File.separator;
		String parent = ".." + separator;
		// For example, an application folder of /a/b/c/d resolves to
		// /a/b/c/d/../../../base/conf/cluster.properties, which is
		// /a/base/conf/cluster.properties.
		String clusterFilepath = SystemEnvironment.getA8ApplicationFolder()
				+ separator + parent + parent + parent + "base" + separator
				+ "conf" + separator + "cluster.properties";
		File clusterFile = new File(clusterFilepath);
		Properties clusterProps = new Properties();
		// A missing file or a failed load leaves the properties empty, so both flags parse as
		// false and clustering counts as disabled.
		if (clusterFile.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(clusterFile);
				clusterProps.load(in);
			} catch (Exception e) {
				log.error("加载集群配置文件[" + clusterFilepath + "]异常", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}

		// Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
		// text gives false.
		this.clusterEnabled = Boolean.parseBoolean((String) clusterProps
				.get("cluster.enabled"));
		this.clusterMain = Boolean.parseBoolean((String) clusterProps
				.get("cluster.main"));
		this.clusterName = (String) clusterProps.get("cluster.name");
		this.clusterHostIndex = (String) clusterProps.get("cluster.host.index");

		if (this.clusterEnabled) {
			if (this.clusterName == null || "".equals(this.clusterName)
					|| this.clusterHostIndex == null
					|| "".equals(this.clusterHostIndex)) {
				System.out
						.println("**************************************************************************");
				System.out.println("");
				System.out
						.println("Exception,Error ： 启动集群/双机失败, 请在应用配置器中配置相关参数: " + this.toString());
				System.out.println("");
				System.out
						.println("**************************************************************************");
				// The pause gives the console banner time to be seen before exit code -1 ends the
				// JVM.
				try{
					Thread.sleep(5000);
				}catch(Throwable e){}
				System.exit(-1);
			}else{
				log.info("加载集群/双机配置文件: " + this.toString());
			}
		}else{
			log.info("集群/双机未启用");
		}
	}

	public boolean isClusterEnabled() {
		return clusterEnabled;
	}

	public boolean isClusterMain() {
		return clusterMain;
	}

	public String getClusterName() {
		return clusterName;
	}

	public String getClusterHostIndex() {
		return clusterHostIndex;
	}

	/** This member's address: the JGroups bind address (META-INF/cluster/tcp2.xml). */
	public String getLocalhost() {
		return System.getProperty("jgroups.bind_addr", "127.0.0.1");
	}

	/** The members' addresses, comma separated: the JGroups initial hosts without their ports. */
	public String getHosts() {
		return System.getProperty("jgroups.tcpping.initial_hosts", getLocalhost() + "[7800]").replaceAll("\\[[^\\]]*\\]", "");
	}

	@Override
	public String toString() {
		// The role is shown as 主 for a main node and 从 for any other node.
		return clusterName + ", " + (this.clusterMain ? "主" : "从") + ", "
				+ clusterHostIndex;
	}
}
