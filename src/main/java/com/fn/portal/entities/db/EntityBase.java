package com.fn.portal.entities.db;

/**
 * Base of the xUtils tables: id is the auto-increment key.
 */
public class EntityBase {

  private int id;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
