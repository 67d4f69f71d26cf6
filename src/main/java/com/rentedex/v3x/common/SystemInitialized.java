/*
 * Bootstraps the web application when the servlet context starts and tears it down when it stops.
 * Startup copies context parameters and database settings into SystemProperties, checks and runs
 * the product class, starts Spring through the superclass, then runs initializer classes named in
 * a resource file and by plugins, and finally records install dates and turns notifications and
 * cluster caching back on. Initializers that start are kept in a static list so shutdown can
 * destroy them in reverse order. The log field is set only after Log4J is configured, so anything
 * that logs must run after that point.
 */
package com.rentedex.v3x.common;

import com.rentedex.v3x.cluster.ClusterConfigBean;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.dao.HibernateQueryPlanCacheUtil;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.log.Log4JConfigurator;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.plugin.PluginSystemInit;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.util.ResourceLoadUtils;
import com.rentedex.ctp.util.Strings;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.ContextLoaderListener;

@SuppressWarnings({"unchecked","unchecked"})
public final class SystemInitialized extends ContextLoaderListener{
	public static final String CONFIG_A8APPLICATION_ROOT_KEY = "config.A8ApplicationRoot.key";
	public static final String SystemEnvironmentKeys = "system.environment.keys";
	
	// Null until contextInitialized assigns it; contextDestroyed relies on startup having run
	// first.
	private static Log log ;
	// Overrides the loader factory so the superclass builds the Spring context with the
	// unqualified ContextLoader resolved in this package rather than Spring's default one.
	protected org.springframework.web.context.ContextLoader createContextLoader() {
		return new ContextLoader();
	}
	
  // Static and shared across instances; holds only initializers whose initialized call returned
  // normally, in start order.
  private static List<SystemInitialitionInterface> initialitions = new ArrayList<SystemInitialitionInterface>();
  public void contextInitialized(ServletContextEvent event) {
	    initContextParam(event);
		Log4JConfigurator.initialized();
	    log = LogFactory.getLog(SystemInitialized.class);
		// Must follow the log assignment above, because container setup logs and reports errors
		// through it.
		initContainerPrameter(event);
    	initProductInfo();
    	//初始化的时候，关闭通知发送功能，
    	NotificationManager.getInstance().enableSend(false);

    	// The plugin system is set up before Spring so that its initializer class names are ready
    	// when the list is built further down.
    	PluginSystemInit pluginInitialization = PluginSystemInit.getInstance();
    	pluginInitialization.init(event);
	
		long t1 = System.currentTimeMillis();
		// A Spring failure is logged and rethrown, so startup stops here and no initializer runs.
		try{
			//1. Spring Application Context	
			super.contextInitialized(event);
		}catch(Exception e){
			log.error("Spring Application Context initialized : ", e);
			throw(new RuntimeException(e));
		}
		log.info(new StringBuilder("Spring Application Context initialized. 耗时：").append(System.currentTimeMillis() - t1).append(" MS").toString());
		//2.LocaleContext
		LocaleContext.intAllLocales();
		//3.class to load	
		List<String> classes = new ArrayList<String>();
		// ResourceLoadUtils may return null, for example when the parameter is absent, and then
		// only plugin initializers are run.
		String systemInitializationFileURL = event.getServletContext().getInitParameter("SystemInitialization.File.URL");
		InputStream is = ResourceLoadUtils.get(event.getServletContext(),systemInitializationFileURL);
		if(is!=null){
			try {
				// Each line goes through clearClassName: "className = com.x.Init" yields
				// "com.x.Init", while blank, comment or other lines yield null and are dropped by
				// the blank check.
				List<String> _classes = IOUtils.readLines(is);
				if(_classes!=null && !_classes.isEmpty()){
					for (String c : _classes) {
						c = clearClassName(c);
						if(Strings.isNotBlank(c)){
							classes.add(c);
						}
					}
				}
				log.info("Load file SystemInitialization.properties");
			}catch (Exception e) {
				e.printStackTrace();
				log.error("Load file SystemInitialization.properties",e);
			}finally{
				IOUtils.closeQuietly(is);
			}
		}
		
		// Plugin initializers always run after those listed in the file.
		classes.addAll(pluginInitialization.getPluginInitializtions());
		if(classes!=null && !classes.isEmpty()){
			for(String className : classes){
				t1 = System.currentTimeMillis();
				try{
					// Each class needs an accessible no-argument constructor; any failure is only
					// printed to stderr and the loop moves on to the next name.
					Class<?> clazz = Class.forName(className);
					Object instance = clazz.newInstance();
					
					if(instance instanceof SystemInitialitionInterface){
						SystemInitialitionInterface initialition = (SystemInitialitionInterface)instance;
						initialition.initialized(event);
					    
						// Added only after initialized succeeds, so a class that failed is never
						// asked to destroy itself.
						initialitions.add(initialition);
						
						 log.info(new StringBuilder("System Initialition [").append(className).append("]. 耗时：").append(System.currentTimeMillis() - t1).append(" MS").toString());
					}else{
						// The instance is discarded and never added to the shutdown list.
						log.error(new StringBuilder("SystemInitialization class [").append(className).append("] don't implements SystemInitialitionInterface").toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		//初始化自定义角色
		CustomOrgRole.getInstance().writeData();
		//4.初始化产品的安装信息
		initProductInstallInfo();
		log.info("Listener SystemInitialized Initialized OK.");
		
		//启用开发模式，日志会记录相关调试信息
		Log4JConfigurator.reInitialized();
		Log4JConfigurator.startDevLog();
        HibernateQueryPlanCacheUtil.clearInitQueryPlanCache();
        //初始化完成，设置通知发送功能为可用
        NotificationManager.getInstance().enableSend(true);
        // 集群时缓存的变更从此发往其他节点，启动期间收到的变更也开始处理
        CacheFactory.setClusterEnabled(ClusterConfigBean.getInstance().isClusterEnabled());
        
      
        // Only a hint to the JVM to reclaim startup garbage.
        System.gc();
    }
  
  //5. 销毁
  public void contextDestroyed(ServletContextEvent event){
		//所有插件销毁前，关闭通知发送功能。
		NotificationManager.getInstance().enableSend(false);
		
		// Walks from the last entry to the first so initializers stop in reverse start order; each
		// failure is logged and the rest still run, and Spring is closed only afterwards so beans
		// stay usable during destroy.
		for(int i=initialitions.size();i>0;i--){
			SystemInitialitionInterface initialition = initialitions.get(i-1);
			try{
				initialition.destroyed(event);
				log.info(new StringBuilder("System destroyed [").append(initialition.getClass().getName()).append("].").toString());
			}catch(Exception e){
				log.error(new StringBuilder("System destroyed [").append(initialition.getClass().getName()).append("].").toString(), e);
			}
		}
		super.contextDestroyed(event);
		
        System.gc();
	}

  /**
   * 导入ContextParam
   * @param event
   */
  @SuppressWarnings("unchecked")
  private void initContextParam(ServletContextEvent event){
	    // Every context parameter is copied, overwriting any SystemProperties entry of the same
	    // name.
	    Enumeration<String> names = event.getServletContext().getInitParameterNames();
	    while(names.hasMoreElements()){
	    	String name = names.nextElement();
	    	String value = event.getServletContext().getInitParameter(name);
	    	SystemProperties.getInstance().put(name,value);	    	
	    }
	    //应用的服务器路径    	
	    String applicationRootKey = SystemProperties.getInstance().getProperty(CONFIG_A8APPLICATION_ROOT_KEY);
	    // Changes the static key name used below; e.g. a value of "myRoot" makes the real path
	    // stored under "myRoot" in both property stores.
	    if(Strings.isNotBlank(applicationRootKey)){
	    	SystemProperties.CONFIG_APPLICATION_ROOT_KEY = applicationRootKey;
	    }
	    //应用上下文	    
	    String applicationContextPath = SystemProperties.getInstance().getProperty("ApplicationContextPath");
	    // Falls back to "/rentedex" when no ApplicationContextPath parameter is given.
	    if(Strings.isBlank(applicationContextPath)){
	    	applicationContextPath = "/rentedex";
	    }
	    // Written back so later readers always find a value.
	    SystemProperties.getInstance().put("ApplicationContextPath", applicationContextPath);
	    
	    String rootPath  = event.getServletContext().getRealPath("");
	    SystemProperties.getInstance().put(SystemProperties.CONFIG_APPLICATION_ROOT_KEY, rootPath);
	    System.setProperty(SystemProperties.CONFIG_APPLICATION_ROOT_KEY, rootPath);
	}
  
  
  

	private void initContainerPrameter(ServletContextEvent event){
		String serverInfo =  event.getServletContext().getServerInfo();
		log.info("ServerInfo : " + serverInfo);
		
		// Detected only by the server info text; WebSphere gets its dialect from the live
		// datasource, other containers from a properties file.
		boolean isWebspehre = serverInfo != null && serverInfo.contains("WebSphere");
		if(isWebspehre){
			Connection con=null;
			try{
				String databaseId = null;
				String databaseProductName = null;
				String workflowDialect = null;
		    	DataSource ds = SystemEnvironment.getA8DataSource();
		    	con = ds.getConnection();
		    	databaseProductName = con.getMetaData().getDatabaseProductName();
		    	log.info("DatabaseProductName : " + databaseProductName);
		     	//MySQL,Oracle,SQL Server
		    	if(databaseProductName.contains("MySQL")){
		    		databaseId = "org.hibernate.dialect.MySQLDialect";
		    		workflowDialect = "MySQL";
		    	}else if(databaseProductName.contains("Oracle")){
		    		databaseId = "org.hibernate.dialect.OracleDialect";
		    		workflowDialect = "Oracle";
		    	}else if(databaseProductName.contains("SQL Server")){
		    		databaseId = "org.hibernate.dialect.SQLServerDialect";
		    		workflowDialect = "SQLServer";
		    	}
		    	
		    	String key1 = "db.hibernateDialect";
		    	// Each setting goes into SystemProperties and the JVM system properties, so code
		    	// reading either sees the same value.
		    	SystemProperties.getInstance().put(key1, databaseId);
		    	System.setProperty(key1,databaseId);
		    	log.info("加载应用服务器的参数. ["+key1+" = "+databaseId+"]");
		    	
		    	String key2 = "workflow.dialect";
		    	SystemProperties.getInstance().put(key2, workflowDialect);
		    	System.setProperty(key2,workflowDialect);
		    	log.info("加载应用服务器的参数. ["+key2+" = "+workflowDialect+"]");
			}catch(Exception ex){
				ex.printStackTrace();
				// Errors are logged and startup continues without the dialect settings.
				log.error("",ex);
			}
			finally{
				if(con != null){
					try{
						// Close errors are ignored so they cannot hide the result above.
						con.close();
					}catch(Exception e){
						
					}
				}
				
			}
		}else{
			try{
				//A8.datasource.properies.filepath
				String filepath = System.getProperty("A8.datasource.properies.filepath");
				// This exception is caught by the outer catch, logged, and startup goes on.
				if(filepath == null){
					throw new RuntimeException("A8.datasource.properies.filepath没有指定");
				}
				
				Properties props = new Properties();
				InputStream in = null;
				try{
					in = new FileInputStream(filepath);
					props.load(in);
				}catch(Exception e){
					throw new RuntimeException(e);
				}finally{
					if(in != null){
						try{in.close();}catch(Exception e){}
					}
				}
				// Only keys named in the comma-separated system.environment.keys parameter are
				// copied; e.g. "db.url, db.user" is split, each key trimmed, and keys absent from
				// the file are skipped.
				String systemEnvironmentKey = SystemProperties.getInstance().getProperty(SystemEnvironmentKeys);
				if(Strings.isNotBlank(systemEnvironmentKey)){
					String[] systemEnvironmentKeys = systemEnvironmentKey.split(",");
					for(String key : systemEnvironmentKeys){
						key = key.trim();
						String value = props.getProperty(key);
						if(value == null){
							continue;
						}
						SystemProperties.getInstance().put(key, value);
						System.setProperty(key, value);
						log.info("加载应用服务器的参数. ["+key+" = "+value+"]");
					}
				}	
			}catch(Exception e){
				e.printStackTrace();
				log.error("",e);
			}
		}
	}
	private void initProductInfo(){
		try{
			final String cls = "com.rentedex.v3x.product.ProductInfo";
			Class handlerClass = Class.forName(cls);
			ClassLoader cl = handlerClass.getClassLoader();
			final String resc = "com/rentedex/v3x/product/ProductInfo.class";
			// Only the first matching resource on the class path is checked; an empty enumeration
			// throws, which the catch below also turns into an exit.
			final String url = cl.getResources(resc).nextElement().toString();
			// 产品类必须从 WEB-INF/lib 下的 v3x-product.jar 加载，否则终止启动
			final boolean b = url.endsWith("/WEB-INF/lib/v3x-product.jar!/com/rentedex/v3x/product/ProductInfo.class");
			if(b){
				// The no-argument init method is invoked by reflection on a fresh instance.
				Object hander = handlerClass.newInstance();
				Method methodInit = handlerClass.getDeclaredMethod("init");
				methodInit.invoke(hander);
			}else{
				final String msg = "初始化产品文件的效验码无效, CL:P";
				out(msg);
			}
		}catch(Throwable e){
			final String msg = new StringBuilder("初始化产品文件的效验码无效, ").append(e.getMessage()).toString();
			out(msg);
		}
	}
	private void out(String message){
		System.out.println("**************************************************************************");
		System.out.println("");
		System.out.println("Exception,Error : "+message);
		System.out.println("");
		System.out.println("**************************************************************************");
		try {
			// Waits five seconds, ignoring interruption, before System.exit(-1), which stops the
			// whole JVM rather than just this web application.
			Thread.sleep(5000);
		}catch (Throwable e) {}
		System.exit(-1);
		
	}
	
	// Returns null for lines not starting with "className"; otherwise the trimmed text after the
	// first "=", which is empty when no "=" is present, and the caller drops it.
	private static String clearClassName(String str){
		if(str.startsWith("className")){
			str = StringUtils.substringAfter(str, "=");
			str = str.trim();
			return str;
		}
		
		return null;
		
	}

	private static void initProductInstallInfo(){
		// Needs the Spring context, so it can run only after the context has been started above.
		ConfigManager cm = (ConfigManager)ApplicationContextHolder.getBean("configManager");
		ConfigItem c = cm.getConfigItem("v3x_product_information", "installDate");
		//第一次安装
		String date = null;
		// No stored install date means a first install: today's date becomes both the install and
		// the upgrade date, in the configuration store and in SystemProperties.
		if(c==null){
			date = Datetimes.formatDate(new Date());
			cm.addConfigItem("v3x_product_information", "installDate", date);
			cm.addConfigItem("v3x_product_information", "upgrageDate", date);
			SystemProperties.getInstance().put("product.install.date",date);
			SystemProperties.getInstance().put("product.upgrage.date",date);
		}else{
			date = c.getConfigValue();
			SystemProperties.getInstance().put("product.install.date",date);
			
			c = cm.getConfigItem("v3x_product_information", "upgrageDate");
			date = c.getConfigValue();
			SystemProperties.getInstance().put("product.upgrage.date",date);
		}
	}

}
