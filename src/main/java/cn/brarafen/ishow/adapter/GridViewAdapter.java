// Stands in for the app's missing grid adapter type. GivingDealInfoActivity and
// ChouingInfoActivity only declare an unused field of this type; nothing builds or calls one, so
// it has no members.
package cn.brarafen.ishow.adapter;

public class GridViewAdapter {
}
