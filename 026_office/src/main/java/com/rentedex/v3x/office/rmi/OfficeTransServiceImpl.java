/*
 * Queues each source/output path pair with the shared converter, the first list as priority jobs
 * and the second behind them; the call returns before any conversion runs.
 */
package com.rentedex.v3x.office.rmi;

import com.rentedex.v3x.office.trans.OfficeTransUtil;
import com.rentedex.v3x.office.trans.OfficeTransformException;

import java.util.List;

public class OfficeTransServiceImpl implements OfficeTransService {

    @Override
    public void officeToHtml(List<String[]> firstOfficeURL, List<String[]> lastOfficeURL) throws OfficeTransformException {
        if(firstOfficeURL != null && !firstOfficeURL.isEmpty()) {
            for(String[] office : firstOfficeURL) {
                // Index 0 is the source path, index 1 the output path.
                OfficeTransUtil.getInstance().transform(office[0], office[1], true);
            }
        }
        
        if(lastOfficeURL != null && !lastOfficeURL.isEmpty()) {
            for(String[] office : lastOfficeURL) {
                OfficeTransUtil.getInstance().transform(office[0], office[1], false);
            }
        }
    }

}
