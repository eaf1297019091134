package model;

/**
 * What IViewHelper.createDialog shows.
 */
public class DialogInfo {
}
