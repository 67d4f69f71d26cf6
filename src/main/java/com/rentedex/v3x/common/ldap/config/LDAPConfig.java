/*
 * A lazy singleton that holds the LDAP settings. The first getInstance call reads ldap.properties
 * from the classpath, and later calls return the same object.
 */
package com.rentedex.v3x.common.ldap.config;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The LDAP/AD settings, read once from <code>ldap.properties</code> on the classpath
 * (<code>isEnableLdap</code>, <code>type</code>, <code>baseDn</code>). Without that file LDAP is off.
 */
public class LDAPConfig {
    private static final Log log = LogFactory.getLog(LDAPConfig.class);

    /**
     * Guarded by the synchronized getInstance; it is set once and never reloaded.
     */
    private static LDAPConfig instance;

    private boolean isEnableLdap;
    /**
     * Never null: it defaults to the empty string here and also when the file omits the key.
     */
    private String type = "";
    private String baseDn = "";

    private LDAPConfig() {
    }

    public static synchronized LDAPConfig getInstance() {
        if (instance == null) {
            LDAPConfig config = new LDAPConfig();
            InputStream in = LDAPConfig.class.getClassLoader().getResourceAsStream("ldap.properties");
            if (in != null) {
                try {
                    Properties p = new Properties();
                    p.load(in);
                    // Any value other than true, ignoring case, leaves LDAP off.
                    config.isEnableLdap = Boolean.parseBoolean(p.getProperty("isEnableLdap", "false"));
                    config.type = p.getProperty("type", "");
                    config.baseDn = p.getProperty("baseDn", "");
                } catch (Exception e) {
                    // A read error keeps the defaults, so LDAP stays off; the object is still
                    // stored, so the file is not read again.
                    log.error("ldap.properties", e);
                } finally {
                    try {
                        // The stream is closed whether or not loading worked.
                        in.close();
                    } catch (Exception e) {
                        log.warn(e);
                    }
                }
            }
            instance = config;
        }
        return instance;
    }

    public boolean getIsEnableLdap() {
        return isEnableLdap;
    }

    public String getType() {
        return type;
    }

    public String getBaseDn() {
        return baseDn;
    }
}
