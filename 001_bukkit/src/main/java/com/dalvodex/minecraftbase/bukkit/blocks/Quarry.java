/*
 * Turns a dispenser into a quarry. It builds a piston-base frame on one side of the dispenser,
 * records the box to be mined in six bound fields, and starts a repeating QuarryOperator that digs
 * inside those bounds. The task id goes into timer so the operator can cancel itself. The id-only
 * constructor plus the setters fill the same fields without building a frame or starting a task.
 * saveQuarry writes the bounds and the dispenser position to a per-id YAML file.
 */
package com.dalvodex.minecraftbase.bukkit.blocks;

import com.dalvodex.minecraftbase.bukkit.EzPipes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.material.Dispenser;
import org.bukkit.util.Vector;

public class Quarry {

	/**
	 * The dispenser that drives the machine; the operator shuts down once this block is no longer
	 * a dispenser.
	 */
	public Block mainBlock;
	/**
	 * The operator scans y from maxY-1 down to minY+1, x in [minX, maxX) and z in [minZ, maxZ),
	 * and draws its arm along y = maxY.
	 */
	public int minX, minY, minZ, maxX, maxY, maxZ;
	/**
	 * timer is the scheduler task id used to cancel the operator; id names the save file
	 * quarry-<id>.yml.
	 */
	public int timer, id;
	public EzPipes plugin;
	
	/**
	 * Sets only plugin and id: no frame is built and no task is started, so mainBlock and the
	 * bounds must come from the setters.
	 */
	public Quarry(EzPipes instance, int id) {
		this.plugin = instance;
		this.id = id;
	}
	
	public Quarry(EzPipes instance, Block block, int id) {
		this.id = id;
		this.plugin = instance;
		this.mainBlock = block;
		// The cast requires the block's data to be a dispenser.
		Dispenser data = (Dispenser) this.mainBlock.getState().getData();
		// The facing is reversed before use, so the frame and mining area are built on the side
		// opposite the data's reported facing.
		data.setFacingDirection(data.getFacing().getOppositeFace());
		BlockFace face = data.getFacing();
		Block front = this.mainBlock.getRelative(face);
		World world = this.mainBlock.getWorld();
		// Example for EAST with front at (100,64,200): the frame spans (100,64,195)-(110,69,205),
		// giving minX=101, maxX=110, minZ=196, maxZ=205, maxY=69. The scan then covers x 101..109
		// and z 196..204, inside the frame.
		if (face.equals(BlockFace.EAST)) {
			for (Vector vec : edges(new Vector(front.getX(), front.getY(), front.getZ()-5), new Vector(front.getX()+10, front.getY()+5, front.getZ()+5))) {
				Block frame = world.getBlockAt(vec.getBlockX(), vec.getBlockY(), vec.getBlockZ());
				frame.setType(Material.PISTON_BASE);
				frame.setData((byte)6);
			}
			this.minX = front.getX()+1;
			// With minY 0 the operator's scan stops at y 1, because its loop runs while y > minY.
			this.minY = 0;
			this.minZ = front.getZ()-4;
			this.maxX = front.getX()+10;
			this.maxZ = front.getZ()+5;
			this.maxY = front.getY()+5;
		} else if (face.equals(BlockFace.WEST)) {
			// Mirror of the east case: the frame extends ten blocks toward -x, so the bounds run
			// from front-9 up to front.
			for (Vector vec : edges(new Vector(front.getX()-10, front.getY(), front.getZ()-5), new Vector(front.getX(), front.getY()+5, front.getZ()+5))) {
				Block frame = world.getBlockAt(vec.getBlockX(), vec.getBlockY(), vec.getBlockZ());
				frame.setType(Material.PISTON_BASE);
				frame.setData((byte)6);
			}
			this.minX = front.getX()-9;
			this.minY = 0;
			this.minZ = front.getZ()-4;
			this.maxX = front.getX();
			this.maxZ = front.getZ()+5;
			this.maxY = front.getY()+5;
		} else if (face.equals(BlockFace.NORTH)) {
			// The frame extends ten blocks toward -z, and x is centred on the front block as in
			// the south case.
			for (Vector vec : edges(new Vector(front.getX()-5, front.getY(), front.getZ()-10), new Vector(front.getX()+5, front.getY()+5, front.getZ()))) {
				Block frame = world.getBlockAt(vec.getBlockX(), vec.getBlockY(), vec.getBlockZ());
				frame.setType(Material.PISTON_BASE);
				frame.setData((byte)6);
			}
			this.minX = front.getX()-4;
			this.minY = 0;
			this.minZ = front.getZ()-9;
			this.maxX = front.getX()+5;
			this.maxZ = front.getZ();
			this.maxY = front.getY()+5;
		} else if (face.equals(BlockFace.SOUTH)) {
			for (Vector vec : edges(new Vector(front.getX()-5, front.getY(), front.getZ()), new Vector(front.getX()+5, front.getY()+5, front.getZ()+10))) {
				Block frame = world.getBlockAt(vec.getBlockX(), vec.getBlockY(), vec.getBlockZ());
				frame.setType(Material.PISTON_BASE);
				frame.setData((byte)6);
			}
			this.minX = front.getX()-4;
			this.minY = 0;
			this.minZ = front.getZ()+1;
			this.maxX = front.getX()+5;
			this.maxZ = front.getZ()+10;
			this.maxY = front.getY()+5;
		}
		// For an up or down facing none of the branches run, so no frame is built, every bound
		// stays 0, and the arm still starts.
		System.out.println("Quarry loaded!");
		startArm();
	}
	
	public void startArm() {
		// Runs on the main thread every 15 ticks after a first delay of 15; the returned id is
		// kept so the operator can cancel the task.
		timer = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new QuarryOperator(this), 15, 15);
	}
	
	/**
	 * Lists the block positions on the twelve edges of the box between two corners. Each
	 * coordinate of vec1 must not exceed the same coordinate of vec2. The x loop includes both
	 * ends, while the y and z loops skip the corners already listed. For an 11×6×11 box this gives
	 * 11·4 + 4·4 + 9·4 = 96 positions.
	 */
	public List<Vector> edges(Vector vec1, Vector vec2) {
		List<Vector> list = new ArrayList<Vector>();
		for (int x = vec1.getBlockX(); x <= vec2.getBlockX(); x++) {
			// Edges along x (4)
			list.add(new Vector(x, vec1.getBlockY(), vec1.getBlockZ()));
			list.add(new Vector(x, vec1.getBlockY(), vec2.getBlockZ()));
			list.add(new Vector(x, vec2.getBlockY(), vec1.getBlockZ()));
			list.add(new Vector(x, vec2.getBlockY(), vec2.getBlockZ()));
		}
		for (int y = vec1.getBlockY()+1; y < vec2.getBlockY(); y++) {
			// Edges along y (4)
			list.add(new Vector(vec1.getBlockX(), y, vec1.getBlockZ()));
			list.add(new Vector(vec1.getBlockX(), y, vec2.getBlockZ()));
			list.add(new Vector(vec2.getBlockX(), y, vec1.getBlockZ()));
			list.add(new Vector(vec2.getBlockX(), y, vec2.getBlockZ()));
		}
		for (int z = vec1.getBlockZ()+1; z < vec2.getBlockZ(); z++) {
			// Edges along z (4)
			list.add(new Vector(vec1.getBlockX(), vec1.getBlockY(), z));
			list.add(new Vector(vec1.getBlockX(), vec2.getBlockY(), z));
			list.add(new Vector(vec2.getBlockX(), vec1.getBlockY(), z));
			list.add(new Vector(vec2.getBlockX(), vec2.getBlockY(), z));
		}
		return list;
	}
	
	public void setMinX(int minX) {
		this.minX = minX;
	}
	
	public void setMinY(int minY) {
		this.minY = minY;
	}
	
	public void setMinZ(int minZ) {
		this.minZ = minZ;
	}
	
	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}
	
	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}
	
	public void setMaxZ(int maxZ) {
		this.maxZ = maxZ;
	}
	
	public void setMainBlock(Block main) {
		this.mainBlock = main;
	}
	
	/**
	 * Persists the dispenser position and the bounds. The path matches the one QuarryOperator
	 * deletes when the machine is gone.
	 */
	public void saveQuarry() {
		File folder = new File(this.plugin.getDataFolder().getAbsolutePath()+File.separator+"quarries"+File.separator);
		// mkdir creates only the last directory and fails quietly if the parent data folder is
		// absent.
		folder.mkdir();
		try {
			if (!folder.exists()) {
				folder.createNewFile();
			}
		} catch (Exception e) {}
		File file = new File(this.plugin.getDataFolder().getAbsolutePath()+File.separator+"quarries"+File.separator+"quarry-"+this.id+".yml");
		// Loading first keeps any other keys already in the file; the keys below are overwritten.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Stored as "world,x,y,z" in a single string.
		config.set("mainblock", mainBlock.getWorld().getName()+","+mainBlock.getX()+","+mainBlock.getY()+","+mainBlock.getZ());
		config.set("minX", minX);
		config.set("minY", minY);
		config.set("minZ", minZ);
		config.set("maxX", maxX);
		config.set("maxY", maxY);
		config.set("maxZ", maxZ);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
