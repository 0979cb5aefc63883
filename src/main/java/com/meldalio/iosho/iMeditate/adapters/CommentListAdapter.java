/*
 * notifyDataChanged turns the comment tree into flatComments, a depth-first list in which each
 * comment comes before its replies. onBindViewHolder reads that list by position. For example, a
 * root A with reply B, B's reply C, and a second root D give the rows A(depth 0), B(1), C(2),
 * D(0). A click reaches the listener set with setCommentClickListener. The listener gets the row's
 * view, and the view's tag holds the ViewHolder with that row's FlatComment.
 */
package com.meldalio.iosho.iMeditate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.models.ImeditateComments;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the community comment tree as one flat list: each comment followed by its replies,
 * indented by depth. A row's tag is its ViewHolder, so the click listener can tell which comment
 * was tapped and under which parent it sits.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {

    private final Context context;
    private final List<FlatComment> flatComments = new ArrayList<>();
    /**
     * Read when a row is clicked, not when the row is built, so it can be set or replaced after
     * the adapter is attached.
     */
    private View.OnClickListener commentClickListener;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public void setCommentClickListener(View.OnClickListener listener) {
        commentClickListener = listener;
    }

    /**
     * Replaces the whole list each time; a null list leaves it empty. Every row is then rebound.
     */
    public void notifyDataChanged(List<ImeditateComments> comments) {
        flatComments.clear();
        if (comments != null) {
            flatten(comments, null, 0);
        }
        notifyDataSetChanged();
    }

    private void flatten(List<ImeditateComments> comments, ImeditateComments parent, int depth) {
        for (ImeditateComments comment : comments) {
            FlatComment flat = new FlatComment();
            flat.comment = comment;
            flat.depth = depth;
            // Only top-level comments are roots; a reply's parent fields name its direct parent,
            // so C in the example names B, not A.
            flat.isRoot = parent == null;
            if (parent != null) {
                flat.parentChatId = parent.getChatId();
                flat.parentUserName = parent.getChatUserName();
            }
            flatComments.add(flat);
            if (comment.getReplies() != null) {
                flatten(comment.getReplies(), comment, depth + 1);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.imeditate_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FlatComment flat = flatComments.get(position);
        holder.flatComment = flat;
        holder.comment = flat.comment;
        holder.userName.setText(flat.comment.getChatUserName());
        holder.message.setText(flat.comment.getChatMessage());
        // The start padding is computed from the depth, not added to the old padding, so a
        // recycled view gets the right indent. For an indent of 16 px, a root gets 16 px and a
        // depth-2 reply gets 48 px; top, end and bottom padding are kept.
        int indent = context.getResources().getDimensionPixelSize(R.dimen.imeditate_comment_indent);
        holder.itemView.setPaddingRelative(indent * (flat.depth + 1), holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
    }

    @Override
    public int getItemCount() {
        return flatComments.size();
    }

    /**
     * A comment's place in the tree: root or reply, and for a reply the parent's id and name.
     */
    public static class FlatComment {
        public ImeditateComments comment;
        public int depth;
        public boolean isRoot;
        public String parentChatId;
        public String parentUserName;
    }

    /**
     * An inner class rather than a static one, so its click lambda can read the adapter's current
     * commentClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImeditateComments comment;
        public FlatComment flatComment;
        final TextView userName;
        final TextView message;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.textViewCommentUserName);
            message = itemView.findViewById(R.id.textViewCommentMessage);
            // The tag lets the click listener get the tapped row's ViewHolder, and through it the
            // FlatComment, from the clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(v -> commentClickListener.onClick(v));
        }
    }
}
