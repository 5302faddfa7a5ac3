/*
 * Turns a filter rule's kind and raw stored value into readable text for the client UI. details
 * picks a title, meaning and extra lines per kind. Simple kinds get fixed text through info, while
 * EXACT_ITEM and CREATE_ATTRIBUTE values are hex-decoded into NBT and inspected. describe builds a
 * multi-line block holding both the readable summary and the full raw data, and tooltip builds a
 * shorter line list. Both start from details, and value supplies the readable form of the raw
 * string.
 */
package dev.velvelia.minecraft.client;

import dev.velvelia.core.FilterRule;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;

public final class RuleClipboard {
	/**
	 * type is the heading, meaning the one-line explanation, and readable holds the extra lines.
	 * decoded is the parsed SNBT text, or empty when nothing was parsed.
	 */
	public record Details(String type, String meaning, List<String> readable, String decoded) {
	}

	/**
	 * The switch expression has no default, so a new Kind constant without a case here fails to
	 * compile instead of falling through silently.
	 */
	public static Details details(FilterRule.Kind kind, String raw) {
		return switch (kind) {
			case MOD -> info("所属模组", "匹配来自指定模组的物品", "模组 ID：" + raw);
			case ITEM -> info("物品种类", "按物品注册 ID 匹配，忽略附魔、耐久和组件", "物品 ID：" + raw);
			case TAG -> info("物品标签", "匹配拥有指定物品标签的物品", "标签：#" + raw);
			case FLUID -> info("流体", "匹配指定流体", "流体 ID：" + raw);
			case FLUID_TAG -> info("流体标签", "匹配拥有指定流体标签的流体", "标签：#" + raw);
			case FOOD -> info("食物属性", "匹配具有食物组件的物品");
			case DAMAGEABLE -> info("耐久属性", "匹配具有耐久、可损坏的物品");
			case DAMAGED -> info("耐久损耗", "匹配已经损耗耐久的物品");
			case ENCHANTED -> info("附魔属性", "匹配已经附魔的物品");
			case EXACT_ITEM -> exact(raw);
			case CREATE_ATTRIBUTE -> create(raw);
		};
	}

	public static String describe(FilterRule.Kind kind, String displayName, String raw, Boolean exclude) {
		Details d = details(kind, raw);
		// exclude is tri-state: null marks a candidate that has not been added yet, true means
		// exclude and false means include.
		String direction = exclude == null ? "候选词条（未添加）" : exclude ? "排除" : "包含";
		StringBuilder text = new StringBuilder()
				.append("显示名称：").append(displayName)
				.append("\n词条类型：").append(d.type())
				.append("\n规则方向：").append(direction)
				.append("\n匹配含义：").append(d.meaning());
		for (String line : d.readable()) {
			text.append('\n').append(line);
		}
		text.append("\n\n以下为完整底层数据，供进一步分析：");
		// Details built by info always carry an empty decoded string, so the SNBT line appears
		// only for exact and create values that parsed.
		if (!d.decoded().isEmpty()) {
			text.append("\n解析后的结构（SNBT）：").append(d.decoded());
		}
		text.append("\n完整内部值：").append(raw);
		String readable = value(kind, raw);
		// The readable line is added only when value rewrote raw. For example, TAG "c:ingots"
		// becomes "#c:ingots", so both lines are shown.
		if (!readable.equals(raw)) {
			text.append("\n可读值：").append(readable);
		}
		return text.toString();
	}

	public static List<String> tooltip(FilterRule.Kind kind, String label, String raw, Boolean exclude) {
		Details d = details(kind, raw);
		List<String> lines = new ArrayList<>();
		lines.add(exclude == null ? label : (exclude ? "排除：" : "包含：") + label);
		lines.add(d.meaning());
		for (String line : d.readable()) {
			// Only create() adds the registry-ID line; it is kept out of tooltips but still
			// appears in describe.
			if (!line.startsWith("属性注册 ID：")) {
				lines.add(line);
			}
		}
		lines.add("右键复制");
		return List.copyOf(lines);
	}

	public static String value(FilterRule.Kind kind, String raw) {
		if (kind == FilterRule.Kind.TAG || kind == FilterRule.Kind.FLUID_TAG) {
			return "#" + raw;
		}
		if (kind == FilterRule.Kind.CREATE_ATTRIBUTE) {
			// CREATE_ATTRIBUTE values must carry the "create:" prefix; otherwise decode returns
			// null and raw is returned unchanged.
			CompoundTag root = decode(raw, "create:");
			if (root != null) {
				CompoundTag attribute = root.getCompound("attribute");
				// A non-string value is never treated as a tag name.
				if ("create:in_tag".equals(attribute.getString("type")) && attribute.contains("value", Tag.TAG_STRING)) {
					String tag = attribute.getString("value");
					if (!tag.isEmpty()) {
						// A leading # is added only if missing, so "#foo" and "foo" both yield
						// "#foo".
						return tag.startsWith("#") ? tag : "#" + tag;
					}
				}
			}
		}
		return raw;
	}

	private static Details exact(String raw) {
		CompoundTag stack = decode(raw, "exact:");
		if (stack == null) {
			// An undecodable value still gets a Details, with no readable lines and an empty
			// decoded string.
			return info("精确物品", "按完整物品组件匹配；编码未能解析，已保留原值");
		}
		List<String> fields = new ArrayList<>();
		if (stack.contains("id", Tag.TAG_STRING)) {
			fields.add("物品 ID：" + stack.getString("id"));
		}
		return new Details("精确物品", "匹配相同物品及其组件，包括名称、附魔和耐久等", fields, stack.toString());
	}

	private static Details create(String raw) {
		CompoundTag root = decode(raw, "create:");
		// A missing or non-compound attribute falls back to generic text.
		if (root == null || !root.contains("attribute", Tag.TAG_COMPOUND)) {
			return info("Create 附属属性", "无法可靠解析此属性，请结合完整显示名称和原始数据分析");
		}
		CompoundTag attr = root.getCompound("attribute");
		String type = attr.getString("type");
		List<String> fields = new ArrayList<>();
		String title = "Create 附属属性";
		String meaning = "由 Create 或附属模组定义，详细条件以完整描述和数据为准";
		// The value's NBT type picks the branch: a string, an int, or no value at all for
		// plain traits. An unrecognised type string keeps the generic title and meaning.
		if (attr.contains("value", Tag.TAG_STRING)) {
			String value = attr.getString("value");
			switch (type) {
				case "create_connected:id_contains" -> {
					title = "物品 ID 关键词";
					meaning = "匹配物品 ID 中包含指定关键词的物品（区分大小写）";
					fields.add("关键词：" + value);
				}
				case "create:added_by" -> {
					title = "所属模组";
					meaning = "匹配由指定模组创建的物品";
					fields.add("模组 ID：" + value);
				}
				case "create:has_name" -> {
					title = "自定义名称";
					meaning = "匹配具有指定自定义名称的物品";
					fields.add("名称：" + value);
				}
				case "create:book_author" -> {
					title = "书籍作者";
					meaning = "匹配指定作者的成书";
					fields.add("作者：" + value);
				}
				case "create:has_enchant" -> {
					title = "指定附魔";
					meaning = "匹配具有指定附魔的物品";
					fields.add("附魔 ID：" + value);
				}
				case "create:has_fluid" -> {
					title = "容纳流体";
					meaning = "匹配容纳指定流体的物品";
					fields.add("流体 ID：" + value);
				}
				case "create:in_item_group" -> {
					title = "创造模式物品栏分类";
					meaning = "匹配指定创造模式分类中的物品";
					fields.add("分类 ID：" + value);
				}
				case "create:has_color" -> {
					title = "颜色属性";
					meaning = "匹配具有指定染料颜色的物品";
					fields.add("颜色：" + value);
				}
				case "create:shulker_fill_level" -> {
					title = "潜影盒装载情况";
					meaning = "匹配指定装载状态的潜影盒";
					fields.add("装载状态：" + value);
				}
				case "create:in_tag" -> {
					title = "物品标签";
					meaning = "匹配拥有指定物品标签的物品";
					fields.add("标签：" + (value.startsWith("#") ? value : "#" + value));
				}
				default -> {
				}
			}
		} else if (attr.contains("value", Tag.TAG_INT)) {
			int value = attr.getInt("value");
			switch (type) {
				case "create_connected:max_damage" -> {
					title = "最大耐久";
					meaning = "匹配最大耐久等于指定数值的物品";
					fields.add("最大耐久：" + value);
				}
				case "create_connected:stack_size" -> {
					title = "最大堆叠数量";
					meaning = "匹配最大堆叠数量等于指定数值的物品";
					fields.add("最大堆叠数量：" + value);
				}
				case "create:book_copy" -> {
					title = "书籍复制代数";
					meaning = "匹配指定复制代数的成书";
					fields.add("复制代数：" + value);
				}
				default -> {
				}
			}
		} else if (type.startsWith("create:") && !attr.contains("value")) {
			// The trait key is the type without its prefix, so "create:renamed" looks up
			// "renamed". Types missing from TRAITS keep the generic text.
			String trait = TRAITS.get(type.substring("create:".length()));
			if (trait != null) {
				title = "Create 物品特性";
				meaning = trait;
			}
		}
		// The registry ID is appended after any kind-specific field, so it is always the last
		// readable line.
		if (!type.isEmpty()) {
			fields.add("属性注册 ID：" + type);
		}
		return new Details(title, meaning, List.copyOf(fields), root.toString());
	}

	// The value after the prefix is hex-encoded UTF-8 SNBT; anything unparsable yields null.
	private static CompoundTag decode(String raw, String prefix) {
		// A value with the wrong prefix is rejected before any parsing.
		if (!raw.startsWith(prefix)) {
			return null;
		}
		try {
			// parseHex throws on an odd length or non-hex characters, which the catch below turns
			// into null.
			byte[] bytes = HexFormat.of().parseHex(raw.substring(prefix.length()));
			// REPORT makes invalid UTF-8 throw instead of being replaced, so corrupted bytes yield
			// null rather than altered SNBT.
			String text = StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
			// TagParser throws on malformed SNBT; that is caught below as well.
			return TagParser.parseTag(text);
		} catch (Exception exception) {
			return null;
		}
	}

	private static Details info(String type, String meaning, String... readable) {
		return new Details(type, meaning, List.of(readable), "");
	}

	/**
	 * Keys are create attribute types with the "create:" prefix stripped; the values are display
	 * meanings.
	 */
	private static final Map<String, String> TRAITS = Map.ofEntries(
			Map.entry("placeable", "可以放置为方块"),
			Map.entry("consumable", "具有食物组件"),
			Map.entry("fluid_container", "可以容纳流体"),
			Map.entry("enchanted", "已经附魔"),
			Map.entry("max_enchanted", "具有达到最高等级的附魔"),
			Map.entry("renamed", "具有自定义名称"),
			Map.entry("damaged", "已经损耗耐久"),
			Map.entry("badly_damaged", "耐久损耗超过四分之三"),
			Map.entry("not_stackable", "无法堆叠"),
			Map.entry("equipable", "可以穿戴"),
			Map.entry("furnace_fuel", "可以作为熔炉燃料"),
			Map.entry("washable", "可以洗涤"),
			Map.entry("hauntable", "可以缠魂"),
			Map.entry("crushable", "可以粉碎或磨粉"),
			Map.entry("smeltable", "可以熔炼"),
			Map.entry("smokable", "可以熏烟"),
			Map.entry("blastable", "可以在高炉中冶炼"),
			Map.entry("compostable", "可以堆肥")
	);

	/**
	 * Only static helpers; never instantiated.
	 */
	private RuleClipboard() {
	}
}
