/*
 * Ties each kind of zone job to a lowercase serialized name and a constructor for its Job, so a
 * kind can be stored by name and turned into a working job.
 */
package com.zenvilor.zone;

import com.mojang.serialization.Codec;
import com.zenvilor.job.BarnJob;
import com.zenvilor.job.CrusherJob;
import com.zenvilor.job.EnchanterJob;
import com.zenvilor.job.FarmJob;
import com.zenvilor.job.FisheryJob;
import com.zenvilor.job.ForgeJob;
import com.zenvilor.job.GuardJob;
import com.zenvilor.job.Job;
import com.zenvilor.job.LumberJob;
import com.zenvilor.job.QuarryJob;
import com.zenvilor.job.WorkshopJob;

import java.util.function.Supplier;

import net.minecraft.util.StringRepresentable;

public enum JobType implements StringRepresentable {
    QUARRY("quarry", QuarryJob::new),
    LUMBER("lumber", LumberJob::new),
    FORGE("forge", ForgeJob::new),
    CRUSHER("crusher", CrusherJob::new),
    FARM("farm", FarmJob::new),
    BARN("barn", BarnJob::new),
    FISHERY("fishery", FisheryJob::new),
    GUARD("guard", GuardJob::new),
    ENCHANTER("enchanter", EnchanterJob::new),
    WORKSHOP("workshop", WorkshopJob::new);

    /**
     * Decodes and encodes by getSerializedName, so renaming a name string leaves data written
     * under the old name undecodable.
     */
    public static final Codec<JobType> CODEC = StringRepresentable.fromEnum(JobType::values);

    private final String name;
    private final Supplier<Job> factory;

    JobType(String name, Supplier<Job> factory) {
        this.name = name;
        this.factory = factory;
    }

    /**
     * Each call runs the constructor reference, giving a new Job that no other caller shares.
     */
    public Job create() {
        return factory.get();
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
