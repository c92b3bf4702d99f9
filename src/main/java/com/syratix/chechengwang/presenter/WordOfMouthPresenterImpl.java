package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.WordOfMouthContract;

/**
 * The word-of-mouth presenter under the name the word-of-mouth page uses.
 */
public class WordOfMouthPresenterImpl extends WordOfMouthPresenter {

    public WordOfMouthPresenterImpl(WordOfMouthContract.WordOfMouthView view) {
        super(view);
    }
}
