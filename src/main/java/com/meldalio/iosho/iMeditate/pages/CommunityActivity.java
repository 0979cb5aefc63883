/*
 * Shows the community comment list and a compose screen in one ViewFlipper, and switches between
 * them for new posts and replies. CommunityViewModel starts loading comments when it is created.
 * Its comment LiveData feeds CommentListAdapter, its fetching flag drives the progress bar, and
 * its API errors go to Utils.handleApiError. Tapping a comment stores the reply target in
 * chatUserId, parentId and chatUserName. Posting saves the text in commentMessage and calls
 * addNewComment or replyComment, which read those fields. A timeout from either call opens a retry
 * dialog that resends from the same fields.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.adapters.CommentListAdapter;

public class CommunityActivity extends AppCompatActivity {

    private static final String TAG = "CommunityActivity";

    TextView toolbarTitle;

    TextView btnPostComment;

    EditText editTextComment;

    ProgressBar progressBar;

    View btnWriteComment;

    View dummyView;

    View btnCancelPost;

    ViewFlipper viewFlipper;

    View btnBack;

    CommunityViewModel viewModel;
    CommentListAdapter adapter;

    boolean isCommenting = false;
    boolean isReplying = false;

    /**
     * Reply target and message text are kept in fields so that a timeout retry can resend the same
     * request after the compose screen has been reset.
     */
    String chatUserId;
    String chatUserName;
    String parentId;
    String commentMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imeditate_community_page);

        // get ViewModel
        viewModel = new ViewModelProvider(this.getViewModelStore(), new ImeditateViewModelFactory(this))
                .get(CommunityViewModel.class);

        viewFlipper = findViewById(R.id.viewFlipperCommunity);

        progressBar = findViewById(R.id.progressBarMeetMeditators);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        dummyView = findViewById(R.id.dummyView);
        editTextComment = findViewById(R.id.editTextPostComment);

        // Starts on the list screen: clears the input, moves focus to dummyView and hides the
        // keyboard. It needs editTextComment and dummyView to be looked up first.
        toggleFocus(false);

        btnWriteComment = findViewById(R.id.btnWriteComment);
        btnWriteComment.setOnClickListener(view -> {
            isReplying = false;
            showCommentPage(true, null);
        });

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> {
            // isCommenting is set by setToolBarTitle. While the compose screen is open, back
            // returns to the list instead of closing the activity.
            if (isCommenting) {
                showCommentPage(false, null);
                isReplying = false;
            } else {
                finish();
            }
        });

        btnCancelPost = findViewById(R.id.btnCancelPost);
        btnCancelPost.setOnClickListener(view -> {
            isReplying = false;
            showCommentPage(false, null);
        });

        btnPostComment = findViewById(R.id.btnPostComment);
        btnPostComment.setOnClickListener(view -> {
            if (!editTextComment.getText().toString().trim().isEmpty()) {
                // Kept for Retry, because showCommentPage below clears the input.
                commentMessage = editTextComment.getText().toString();
                // isReplying picks the request. Only a comment tap sets it; the write, cancel and
                // back buttons clear it.
                if (isReplying) {
                    replyComment();
                } else {
                    addNewComment();
                }
                // The compose screen closes right after sending, without waiting for the result.
                // Failures come back through the returned timeout LiveData or the API error
                // observer.
                showCommentPage(false, null);
            } else {
                Toast.makeText(CommunityActivity.this, getString(R.string.please_enter_valid_message), Toast.LENGTH_SHORT).show();
            }
        });

        editTextComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextComment.getText() != null) {
                    // The button is activated for any non-empty text, including spaces only; the
                    // click handler trims the text before deciding.
                    btnPostComment.setActivated(editTextComment.getText().length() > 0);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerViewCommunity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setCommentClickListener(view -> {
            // The adapter puts the ViewHolder in each clicked view's tag.
            CommentListAdapter.ViewHolder viewHolder = (CommentListAdapter.ViewHolder) view.getTag();
            chatUserId = viewHolder.comment.getChatId();
            // Tapping a non-root flat comment that has a parent id keeps the new reply in that
            // parent's thread: parentId and chatUserName come from the flat comment's parent
            // fields. Otherwise the tapped comment becomes the parent, so parentId equals its chat
            // id. In both cases the title names the tapped comment's author.
            if (viewHolder.flatComment != null && !viewHolder.flatComment.isRoot
                    && viewHolder.flatComment.parentChatId != null) {
                parentId = viewHolder.flatComment.parentChatId;
                chatUserName = viewHolder.flatComment.parentUserName;
            } else {
                parentId = chatUserId;
                chatUserName = viewHolder.comment.getChatUserName();
            }
            isReplying = true;
            showCommentPage(true, viewHolder.comment.getChatUserName());
        });

        viewModel.isDataFetched().observe(this, isFetching -> {
            // True means a load is in progress.
            if (isFetching) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });

        viewModel.getCommentList().observe(this, comments -> {
            // A new list means loading has finished, so the flag is cleared before the adapter
            // gets the data.
            viewModel.setLoadingStatus(false);
            adapter.notifyDataChanged(comments);
        });
        viewModel.onApiError().observe(this, apiError ->  Utils.handleApiError(CommunityActivity.this, findViewById(R.id.header_layout).getRootView(), apiError, false));
    }

    private void replyComment() {
        String message = commentMessage;
        LiveData<Boolean> timeout = viewModel.replyComment(message, chatUserId, parentId, chatUserName);
        // Each call observes a fresh LiveData from the view model. isReplying is cleared on any
        // result, and true means the request timed out.
        timeout.observe(this, aBoolean -> {
            isReplying = false;
            if (aBoolean) {
                showTimeOutError("replyComment");
            }
        });
    }

    private void addNewComment() {
        LiveData<Boolean> timeout = viewModel.addNewComment(commentMessage);
        timeout.observe(this, aBoolean -> {
            if (aBoolean) {
                showTimeOutError("addNewComment");
            }
        });
    }

    /**
     * method names the request to retry. Retry resends commentMessage and, for replies, the stored
     * reply fields; cancel closes the activity.
     */
    private void showTimeOutError(String method) {
        PopUpDialog.createTimeoutError(this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                if (method.equals("replyComment")) {
                    replyComment();
                } else if (method.equals("addNewComment")) {
                    addNewComment();
                }
            }

            @Override
            public void onCancel() {
                CommunityActivity.this.finish();
            }
        }, 1);
    }

    // Helper methods
    private void toggleFocus(boolean visible) {
        // Both branches clear the input. Focus moves to dummyView so that the edit text loses it.
        editTextComment.setText("");
        if (visible) {
            editTextComment.requestFocus();
            showKeyboard();
        } else {
            dummyView.requestFocus();
            closeKeyboard();
        }
    }

    /**
     * Child 1 is the compose screen and child 0 is the list. When showing, a null chatUserName
     * means a new post rather than a reply.
     */
    private void showCommentPage(boolean show, String chatUserName) {
        if (show) {
            setToolBarTitle(true, chatUserName);
            viewFlipper.setDisplayedChild(1);
            toggleFocus(true);
        } else {
            setToolBarTitle(false, null);
            viewFlipper.setDisplayedChild(0);
            toggleFocus(false);
        }
    }

    private void setToolBarTitle(boolean isCommenting, String chatUserName) {
        // Stores the mode that the back button reads. Leaving compose only resets the title; the
        // post button keeps its last text until compose opens again.
        this.isCommenting = isCommenting;
        if (isCommenting) {
            if (chatUserName == null) {
                toolbarTitle.setText(getString(R.string.posting_to_community));
                btnPostComment.setText(getString(R.string.post));
            } else {
                toolbarTitle.setText(getString(R.string.replying_to) + " " + chatUserName);
                btnPostComment.setText(getString(R.string.reply));
            }
        } else {
            toolbarTitle.setText(getString(R.string.community));
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so it shows the keyboard only if the keyboard is hidden at that
        // moment.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

}
