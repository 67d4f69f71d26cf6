package com.rentedex.ctp.common.content.comment;

public class Comment {
}
