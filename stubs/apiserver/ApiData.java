// Part of the replacement API server (see ApiServer): the server's own tables the app's pick lists,
// dictionaries, news, leaflets and member content start from, in their plainest form.
package apiserver;

final class ApiData {
    private ApiData() {
    }

    /**
     * The 7 required profile fields, each as its section (base, record or tki, the JSON object texts
     * that MyInfoActivity sends) and its field in that object.
     */
    static final String[][] PROFILE_FIELDS = {
            {"base", "name"}, {"base", "sex"}, {"base", "birthday"},
            {"record", "diagnoseTime"}, {"record", "phase"},
            {"tki", "tki"}, {"tki", "startTime"}};
    static final String[] SEXES = {"男士", "女士"};
    static final String[] PHASES = {"慢性期", "加速期", "急变期"};

    /** interest_tag/list: id, tag. */
    static final Object[][] TAGS = {
            {1, "用药知识"}, {2, "饮食营养"}, {3, "复查指导"}, {4, "心理调适"}, {5, "病友故事"}};

    static final String[] MEDICINES = {"伊马替尼", "达沙替尼", "尼洛替尼", "氟马替尼", "博舒替尼"};
    static final String[] DOSAGES = {"50", "70", "100", "140", "200", "300", "400", "600", "800"};

    /** Adverse effects: name, level, expression, treatment. */
    static final Object[][] BAD_EFFECTS = {
            {"恶心", 1, "食欲降低，进食习惯未改变", "随餐服药，少量多餐，清淡饮食"},
            {"恶心", 2, "经口摄食减少，无明显体重下降", "可在医生指导下使用止吐药"},
            {"恶心", 3, "经口摄入热量和水分不足，需要鼻饲或静脉营养", "暂停用药并及时就医"},
            {"皮疹", 1, "皮疹面积小于10%体表面积", "外用润肤剂，避免日晒"},
            {"皮疹", 2, "皮疹面积占10%-30%体表面积", "外用激素类药膏，咨询主管医生"},
            {"皮疹", 3, "皮疹面积大于30%体表面积", "暂停用药并及时就医"},
            {"水肿", 1, "局部水肿，不影响日常活动", "低盐饮食，抬高下肢"},
            {"水肿", 2, "明显水肿，影响部分日常活动", "咨询医生是否使用利尿剂"},
            {"水肿", 3, "严重水肿，生活不能自理", "暂停用药并及时就医"},
            {"腹泻", 1, "每日排便次数比平时增加少于4次", "多饮水，避免辛辣油腻"},
            {"腹泻", 2, "每日排便次数比平时增加4-6次", "补液，可在医生指导下用止泻药"},
            {"腹泻", 3, "每日排便次数比平时增加7次以上", "暂停用药并及时就医"}};

    /** ocr/OCRType: typeName, dispName. */
    static final String[][] OCR_TYPES = {
            {"blood_routine", "血常规"}, {"liver_function", "肝功能"}, {"renal_function", "肾功能"}};

    /** TKI: name, label. */
    static final String[][] TKIS = {{"伊马替尼", "一代TKI"}, {"达沙替尼", "二代TKI"}, {"尼洛替尼", "二代TKI"}};

    /** TKI, medicine (matched as part of the typed name), suggestion. */
    static final String[][] TKI_MEDICINES = {
            {"伊马替尼", "酮康唑", "酮康唑会升高伊马替尼的血药浓度，应避免合用，必须合用时请医生调整剂量。"},
            {"伊马替尼", "利福平", "利福平会降低伊马替尼的血药浓度，影响疗效，应避免合用。"},
            {"达沙替尼", "奥美拉唑", "质子泵抑制剂会减少达沙替尼的吸收，建议改用抗酸药，并与达沙替尼间隔2小时服用。"},
            {"尼洛替尼", "克拉霉素", "克拉霉素会升高尼洛替尼的血药浓度，并增加QT间期延长的风险，应避免合用。"}};

    /** Food, suggestion, reason. */
    static final String[][] FOODS = {
            {"西柚", "服用TKI期间不要食用西柚及西柚汁。", "西柚会抑制药物代谢酶CYP3A4，使TKI血药浓度升高，不良反应加重。"},
            {"杨桃", "服用TKI期间不要食用杨桃。", "杨桃会抑制药物代谢酶CYP3A4，使TKI血药浓度升高。"},
            {"高脂饮食", "服用尼洛替尼前2小时和服药后1小时内不要进食。", "高脂饮食会使尼洛替尼吸收明显增加。"},
            {"绿茶", "可以适量饮用，不要用茶水送服药物。", ""}};

    /** Leaflets: title, text served at leaflet/N.txt. */
    static final String[][] LEAFLETS = {
            {"伊马替尼说明书", "伊马替尼片\n用法用量：慢性期成人每日400mg，随餐服用，用一大杯水送服。\n常见不良反应：水肿、恶心、肌肉痉挛、皮疹。\n"},
            {"达沙替尼说明书", "达沙替尼片\n用法用量：慢性期成人每日100mg，可与食物同服或空腹服用。\n常见不良反应：胸腔积液、骨髓抑制、腹泻。\n"},
            {"尼洛替尼说明书", "尼洛替尼胶囊\n用法用量：每日两次，每次300mg或400mg，空腹服用，服药前2小时和服药后1小时内不要进食。\n常见不良反应：皮疹、头痛、QT间期延长。\n"}};

    /** News groups: groupId, name. */
    static final String[][] NEWS_GROUPS = {{"1", "用药指导"}, {"2", "复查随访"}, {"3", "病友故事"}};

    /** News: id, groupId, pinned ("1" = shown first and marked), title, text. */
    static final String[][] NEWS = {
            {"1", "1", "1", "按时服药为什么这么重要", "漏服或擅自减量会让BCR-ABL水平回升，按时足量服药是取得疗效的基础。"},
            {"2", "1", "0", "漏服了一次药怎么办", "发现漏服时若离下次服药时间较远可以补服，接近下次服药时间则跳过，不要一次服两倍剂量。"},
            {"3", "2", "0", "BCR-ABL检测多久做一次", "治疗第一年每3个月检测一次，达到主要分子学反应后可每3到6个月检测一次。"},
            {"4", "2", "0", "复查前需要做哪些准备", "带好既往化验单和用药记录，血常规检查前不必空腹。"},
            {"5", "3", "0", "服药五年的日子", "一位病友讲述自己坚持服药、定期复查的五年。"},
            {"6", "1", "0", "服药时间怎样安排", "每天固定时间服药，可以设置服药提醒。"},
            {"7", "1", "0", "饭前还是饭后服药", "按说明书要求服药，不同药物的要求不同。"},
            {"8", "1", "0", "服药期间能喝茶吗", "浓茶可能影响药物吸收，服药前后两小时内不宜饮用。"},
            {"9", "1", "0", "西柚为什么要避开", "西柚会影响药物代谢，使血药浓度升高。"},
            {"10", "1", "0", "合用其他药物要注意什么", "服用其他药物前请告诉医生您正在服用的药物。"},
            {"11", "1", "0", "出现皮疹怎么办", "轻度皮疹可以观察，加重时请及时就医。"},
            {"12", "1", "0", "水肿是药物引起的吗", "部分药物会引起眼睑或下肢水肿，请记录并告诉医生。"},
            {"13", "1", "0", "可以自己停药吗", "停药须在医生指导下进行，不要自行停药。"},
            {"14", "1", "0", "外出旅行如何带药", "随身携带足量药物和处方，注意时差对服药时间的影响。"}};

    /** Member summaries: summaryId, title, text. */
    static final String[][] SUMMARIES = {
            {"1", "入会健康小结", "根据您提交的资料整理的用药与复查情况小结。"},
            {"2", "用药依从性小结", "近期服药签到情况与改进建议。"}};

    /** Follow-up plans: planId, days after joining, title, text. */
    static final Object[][] FOLLOWUPS = {
            {"1", 0, "入会随访：建立随访档案", "请上传最近一次血常规和BCR-ABL检测结果。"},
            {"2", 90, "3个月随访：BCR-ABL检测", "请按时复查BCR-ABL，并在病例资料中上传报告。"},
            {"3", 180, "6个月随访：疗效评估", "复查后请在工具中完成一次疗效评估。"}};

    /** Follow-up content shown to all: title, text. */
    static final String[][] FOLLOWUP_COMMON = {
            {"随访须知", "随访由医生助理按计划进行，请保持电话畅通。"},
            {"复查项目说明", "血常规、肝肾功能、BCR-ABL定量检测是复查的基本项目。"}};

    /** Medals: medalId, type, title, detail. */
    static final Object[][] MEDALS = {
            {1, 1, "首次签到", "完成第一次服药签到"},
            {2, 1, "首次疗效评估", "完成第一次疗效评估"},
            {3, 2, "会员勋章", "成为会员"},
            {4, 3, "922勋章", "在9月22日全球慢粒日完成服药签到"}};

    /** Ranks by total coins: name, coins needed. */
    static final Object[][] RANKS = {{"初级会员", 0}, {"中级会员", 100}, {"高级会员", 500}};

    /** The consultation page hdf/hdfurl points to. */
    static final String HDF_PAGE = "请描述您的症状和用药情况，医生会尽快回复。";
}
