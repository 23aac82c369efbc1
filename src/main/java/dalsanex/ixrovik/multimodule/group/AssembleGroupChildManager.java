/*
 * Combines three separate managers into one GroupChildManager by routing each call by role: header
 * calls go to the header manager, footer calls to the footer manager, and item calls to the body
 * manager. Each call goes through the delegate's item-level methods with the index passed
 * unchanged. Instances come only from the static assemble factory, and nothing in the class
 * reassigns the three delegates after construction.
 */
package dalsanex.ixrovik.multimodule.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class AssembleGroupChildManager implements GroupChildManager {
    /**
     * Stores the arguments as given, with no null check, so each delegate's nullability is
     * governed by the methods that use it.
     */
    public static AssembleGroupChildManager assemble(NoHeaderFooterGroupChildManager headerChildManager,
                                                     NoHeaderFooterGroupChildManager bodyChildManager,
                                                     NoHeaderFooterGroupChildManager footerChildManager) {
        return new AssembleGroupChildManager(headerChildManager, bodyChildManager, footerChildManager);
    }

    private NoHeaderFooterGroupChildManager headerChildManager;
    private NoHeaderFooterGroupChildManager bodyChildManager;
    private NoHeaderFooterGroupChildManager footerChildManager;

    private AssembleGroupChildManager(NoHeaderFooterGroupChildManager headerChildManager,
                                      NoHeaderFooterGroupChildManager bodyChildManager,
                                      NoHeaderFooterGroupChildManager footerChildManager) {
        this.headerChildManager = headerChildManager;
        this.bodyChildManager = bodyChildManager;
        this.footerChildManager = footerChildManager;
    }

    /**
     * Maps header index i to headerChildManager.getItemViewType(i). The header manager is
     * dereferenced directly, so it must be non-null whenever a header view type is requested.
     */
    @Override
    public int getHeaderViewType(int index) {
        return headerChildManager.getItemViewType(index);
    }

    @Override
    public int getFooterViewType(int index) {
        return footerChildManager.getItemViewType(index);
    }

    @Override
    public int getHeaderSpanSize(int index) {
        return headerChildManager.getItemSpanSize(index);
    }

    @Override
    public int getFooterSpanSize(int index) {
        return footerChildManager.getItemSpanSize(index);
    }

    /**
     * Body items read straight from the body manager, which must be non-null here as well.
     */
    @Override
    public int getItemViewType(int index) {
        return bodyChildManager.getItemViewType(index);
    }

    @Override
    public int getItemSpanSize(int index) {
        return bodyChildManager.getItemSpanSize(index);
    }

    /**
     * Only the three create methods tolerate a null delegate and return null instead; the view
     * type, span and bind methods call their delegate without a check.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return bodyChildManager == null ? null : bodyChildManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return headerChildManager == null ? null : headerChildManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return footerChildManager == null ? null : footerChildManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * variedViewType is forwarded unchanged, so the body manager receives exactly the value the
     * caller passed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index, int variedViewType) {
        bodyChildManager.onBindViewHolder(holder, index, variedViewType);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int index, int variedViewType) {
        headerChildManager.onBindViewHolder(holder, index, variedViewType);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int index, int variedViewType) {
        footerChildManager.onBindViewHolder(holder, index, variedViewType);
    }

    /**
     * Getters return the stored delegates themselves, letting callers reach role-specific methods
     * beyond this interface.
     */
    public NoHeaderFooterGroupChildManager getHeaderChildManager() {
        return headerChildManager;
    }

    public NoHeaderFooterGroupChildManager getBodyChildManager() {
        return bodyChildManager;
    }

    public NoHeaderFooterGroupChildManager getFooterChildManager() {
        return footerChildManager;
    }
}
