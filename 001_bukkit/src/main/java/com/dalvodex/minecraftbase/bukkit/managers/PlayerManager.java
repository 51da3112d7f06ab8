/*
 * Holds the plugin reference passed to its constructor and defines no other behaviour.
 */
package com.dalvodex.minecraftbase.bukkit.managers;

import com.dalvodex.minecraftbase.bukkit.EzPipes;

public class PlayerManager
{
  private EzPipes plugin;
  
  public PlayerManager(EzPipes plugin)
  {
    this.plugin = plugin;
  }
}
