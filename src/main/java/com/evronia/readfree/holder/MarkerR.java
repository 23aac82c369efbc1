package com.evronia.readfree.holder;

public class MarkerR {

}
