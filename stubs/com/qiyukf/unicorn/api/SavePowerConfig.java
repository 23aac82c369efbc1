/*
 * Stand-in for com.qiyukf.unicorn.api.SavePowerConfig (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here).
 */
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
