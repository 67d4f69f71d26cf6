package com.rentedex.ctp.common.phrase.manager;

/**
 * The common phrases of the members (bean <code>phraseManager</code>). The phrase application is
 * not in the tree and its one caller, the account creation of the outside interfaces, calls no
 * member on it.
 */
public interface CommonPhraseManager {
}
