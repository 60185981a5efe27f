/*
 * Holds a countries list and a servers list in final fields, with equals, hashCode and toString
 * all based on both lists.
 */
package com.jaldezo.crossnet.ui;

import java.util.ArrayList;

public final class ServerListModel {
  public final ArrayList countries;
  public final ArrayList servers;

  public ServerListModel(ArrayList countries, ArrayList servers) {
    this.countries = countries;
    this.servers = servers;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof ServerListModel) {
      ServerListModel serverListModel = (ServerListModel) obj;
      // Equality delegates to ArrayList.equals, so two models match only when both lists hold
      // equal elements in the same order.
      if (this.countries.equals(serverListModel.countries) && this.servers.equals(serverListModel.servers)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int hashCode;
    hashCode = this.servers.hashCode();
    // hash = countries.hashCode() * 31 + servers.hashCode(); for example, 2 and 5 give 67.
    return hashCode + (this.countries.hashCode() * 31);
  }

  @Override
  public final String toString() {
    return "ServerListModel(countries=" + this.countries + ", servers=" + this.servers + ")";
  }
}
