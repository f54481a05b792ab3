/*
 * Plain holder for one row: _id, text and done flag come from the constructor, and deleted starts
 * false and changes only through setDeleted.
 */
package com.zalvania.listadecompras;

/**
 * One item of the shopping list, as stored by DBHandler. deleted is only kept in memory.
 */
public class DataModel {
    /**
     * It is public because DBHandler.updateAllPosition and the tests read it directly; it holds
     * the row's _id, or -1 from a failed insert.
     */
    public int _id;
    private String content;
    private boolean doneFlag;
    private boolean deleted;

    public DataModel(int id_input, String content_input, boolean doneFlag_input) {
        _id = id_input;
        content = content_input;
        doneFlag = doneFlag_input;
    }

    public int getId() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public boolean getDoneFlag() {
        return doneFlag;
    }

    public void setDoneFlag(boolean doneFlag_input) {
        doneFlag = doneFlag_input;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted_input) {
        deleted = deleted_input;
    }
}
