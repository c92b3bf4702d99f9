/*
 * Shows the comment exchange history for one comment on an article. init reads the article,
 * comment and user ids from the intent, loads the history through ArticleCommentLoader, marks each
 * entry type 0 when its position is "left" and type 1 otherwise, and hands the list to
 * CommentHistoryAdapter. A load error is shown as a short toast.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CommentHistory;
import com.syratix.chechengwang.favour.ArticleCommentLoader;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CommentHistoryAdapter;

import java.util.ArrayList;

public class MessageHistoryActivity extends BaseActivity {

    @Bind(R.id.rv)
    RecyclerView rv;

    CommentHistoryAdapter commentAdapter;
    /**
     * Position value that maps an entry to type 0; any other value maps to type 1.
     */
    private final String leftSide="left";
    ArticleCommentLoader commentService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history);

    }

    @Override
    public void init() {
        Intent intent=getIntent();
        // Without an intent nothing is set up, and the list stays without an adapter.
        if (intent != null){
            String articleId = intent.getStringExtra("ARTICLE_id");
            String commentId = intent.getStringExtra("comment_id");
            String userId=intent.getStringExtra("user_id");
            rv.setLayoutManager(new LinearLayoutManager(this));
            // The adapter starts empty and also receives the comment id from the intent.
            commentAdapter=new CommentHistoryAdapter(null,commentId);
            rv.setAdapter(commentAdapter);
            commentService=new ArticleCommentLoader();
            // The request is tied to the activity lifecycle, and handleResult unwraps the response
            // into the list delivered to _onNext.
            commentService.loadCommentHistory(articleId,commentId,userId).compose(bindToLifecycle()).compose(RxHelper.<ArrayList<CommentHistory>>handleResult()).subscribe(new RxSubscribe<ArrayList<CommentHistory>>() {
                @Override
                protected void _onNext(ArrayList<CommentHistory> commentHistories) {
                    // Types are set on every entry before setNewData, so the adapter never sees an
                    // untyped entry.
                    for(CommentHistory c:commentHistories){
                        if(c.getPosition().equals(leftSide)){
                            c.setType(0);
                        }else {
                            c.setType(1);
                        }
                    }
                    commentAdapter.setNewData(commentHistories);
                }

                @Override
                protected void _onError(String message) {
                    Toast.makeText(MessageHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }



}
