package com.rentedex.ctp.common.filemanager.manager;

public interface AttachmentManager {
}
