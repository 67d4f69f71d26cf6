/*
 * Receives one item's running click total and the click details drained since its last flush.
 */
package com.rentedex.v3x.util.cache;

import java.util.Collection;

public interface UpdateClickManager {

    public void updateClick(long dataId, int clickTotal, Collection<ClickDetail> clickDetails);

}
