/*
 * Binds one fixed author list to an AuthorListHolder; bind ignores the adapter position, so every
 * holder receives the same list.
 */
package com.evronia.readfree.adapter;

import com.evronia.readfree.model.Author;
import com.evronia.readfree.ui.holder.AuthorListHolder;

public class AuthListBinder implements ItemBinder<AuthorListHolder> {

    private Author.AuthList authList;

    public AuthListBinder(Author.AuthList authList) {
        this.authList = authList;
    }

    @Override
    public void bind(int position, AuthorListHolder holder) {
        holder.bind(authList);
    }
}
