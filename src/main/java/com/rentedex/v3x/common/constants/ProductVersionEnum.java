/*
 * Lists the product releases in order, each with a main version, a service-pack suffix, a release
 * date and two related version strings, and marks one constant as the current version.
 * isCurrentVersion and getCurrentVersion both read the private CurrentVersion field.
 */
package com.rentedex.v3x.common.constants;

import java.util.Date;
import java.util.GregorianCalendar;

public enum ProductVersionEnum {

    /**
     * GregorianCalendar months are zero-based, so month 0 is January and month 11 is December.
     */
    V3_0("V3.0", "", new GregorianCalendar(2008, 0, 11), "", ""), 

    V3_01("V3.01", "", new GregorianCalendar(2008, 3, 2), "", ""),
    V3_01SP1("V3.01" ,"SP1", new GregorianCalendar(2008, 4, 7), "", ""),
    V3_01SP2("V3.01" ,"SP2", new GregorianCalendar(2008, 5, 30), "", ""),

    V3_02("V3.02", "", new GregorianCalendar(2008, 8, 27), "", ""),
    V3_02SP1("V3.02", "SP1", new GregorianCalendar(2008, 10, 15), "", ""), 

    V3_05("V3.05", "", new GregorianCalendar(2009, 1, 28), "", ""),
    V3_05SP1("V3.05", "SP1", new GregorianCalendar(2009, 3, 15), "", ""), 

    V3_10("V3.10", "", new GregorianCalendar(2009, 8, 30), "", ""),
    V3_10SP1("V3.10", "SP1", new GregorianCalendar(2009, 11, 15), "", ""),
    V3_10sp2("V3.10", "SP2", new GregorianCalendar(2010, 0, 30), "", ""),

    /**
     * The fourth and fifth arguments fill ncVer and govVer; earlier entries pass empty strings for
     * both.
     */
    V3_12("V3.12", "", new GregorianCalendar(2010, 4, 15), "V5.6", ""),
    V3_12SP1("V3.12", "SP1", new GregorianCalendar(2010, 7, 30), "V5.7", ""),

    V3_20("V3.20", "", new GregorianCalendar(2011, 3, 30), "V5.71", ""),
	V3_20SP1("V3.20", "SP1", new GregorianCalendar(2011, 5, 30), "V5.71", ""),
	
    V3_50("V3.50", "", new GregorianCalendar(2012, 3, 30), "V5.72", "V1.0"),
	V3_50SP1("V3.50", "SP1", new GregorianCalendar(2012, 7, 15), "V5.72SP1", "V1.0SP1");

    private String mainVer;

    private String spVer;
    
    private String ncVer;
    
    private String govVer;

    private GregorianCalendar releaseDate;

    private ProductVersionEnum(String mainVer, String spVer, GregorianCalendar releaseDate, String _ncVer, String _govVer)
    {
        this.mainVer     = mainVer;
        this.spVer       = spVer;
        this.releaseDate = releaseDate;
        this.ncVer = _ncVer;
        this.govVer = _govVer;
    }

    public String getMainVersion()        { return this.mainVer; }

    public String getSpVersion()          { return this.spVer;   }

    /**
     * Plain concatenation: V3_01SP1 gives "V3.01SP1", and V3_0 gives "V3.0" because its
     * service-pack part is empty.
     */
    public String getCanonicalVersion()   { return this.mainVer + this.spVer; }
    
    public String getNCOAVersion()   { return this.ncVer; }
    
    public String getGovOAVersion()   { return this.govVer; }

    public boolean isCurrentVersion()     { return this == CurrentVersion;}

    /**
     * Calendar.getTime builds a new Date on each call, so callers cannot change the stored
     * calendar through it.
     */
    public Date getReleaseDate() {return this.releaseDate.getTime(); }

    public static ProductVersionEnum getCurrentVersion()  { return CurrentVersion; }
    // The current product version
    private static final ProductVersionEnum CurrentVersion = ProductVersionEnum.V3_50SP1;
}
