package com.example.eltie.bean;

/**
 * One favourite of user/collect/by_bus_id: the goods as the server keeps it, in the fields a tag's
 * goods has; _id is the goods' id.
 */
public class shoucang extends shangpin.Detail {
}
