package com.rentedex.apps.doc.util;

/** The conditions of a search in a folder's documents or a document's versions. */
public class SearchModel {
}
